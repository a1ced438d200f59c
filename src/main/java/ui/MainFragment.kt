package ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.completion.BaseElementsFragment
import app.completion.BaseModalFragment
import app.livedata.CounterViewModel
import app.livedata.ToolsViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.yandex.metrica.YandexMetrica
import logging.DebugLog
import logging.LogLevel
import logging.Logger
import logging.TrackingEvent
import java.util.concurrent.atomic.AtomicBoolean

open class MainFragment : Fragment() {

    companion object {

        const val DEFAULT_FLAG = 0

        /**
         * Replaces with no bundle given, so the fragment gets an empty Bundle.
         */
        @JvmStatic
        fun replaceFragment(fm: FragmentManager, event: TrackingEvent?, fragment: Fragment) {
            replaceFragmentWithEvent(fm, event, fragment, null)
        }

        @JvmStatic
        fun replaceFragmentWithEvent(fm: FragmentManager, event: TrackingEvent?,
                                     fragment: Fragment, bundle: Bundle?) {
            // When fragment.isAdded is true nothing is replaced and no event is logged.
            if (fragment.isAdded) return
            // arguments always receives a non-null Bundle; null becomes a fresh empty one.
            if (bundle != null) fragment.arguments = bundle
            else fragment.arguments = Bundle()

            val transaction = fm.beginTransaction()
            transaction.replace(R.id.rootFrame, fragment)
            transaction.addToBackStack(fragment.tag)
            transaction.commit()

            // Only a non-null event is reported. Firebase logging runs under the Logger lock and
            // the Yandex report runs outside it.
            if (event != null) {
                synchronized(Logger) {
                    val context = RedCleanerApp.appContext()
                    val eventData = event.event
                    val analytics = FirebaseAnalytics.getInstance(context)
                    val params = Bundle()
                    // The event's key is the parameter key and value is its value. All actions
                    // share one Firebase event name.
                    params.putString(eventData.key, eventData.value)
                    analytics.logEvent("user_action_event", params)
                }
                YandexMetrica.reportEvent(event.event.toString())
            }
        }

        @JvmStatic
        fun showFragment(fm: FragmentManager, fragment: Fragment) {
            replaceFragmentWithEvent(fm, null, fragment, null)
        }

        @JvmStatic
        fun showFragmentWithArgs(fm: FragmentManager, fragment: Fragment, bundle: Bundle?) {
            replaceFragmentWithEvent(fm, null, fragment, bundle)
        }
    }

    lateinit var oopsFileAccessModel: ToolsViewModel
    lateinit var exitViewModel: CounterViewModel
    /**
     * Set by a back press while isStartedFlag holds and cleared 2000 ms later. A second press
     * inside that window finishes the activity.
     */
    private val exitRequested = AtomicBoolean(false)
    /**
     * Created disabled. onResume enables it and onPause disables it again, so it is enabled only
     * between the two.
     */
    val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            DebugLog.tag("MFPA").d("back button pressed (${this@MainFragment})")
            // While the file-access model is active, a back press only publishes the counter. The
            // post-increment publishes the old value: a counter of 3 publishes 3 and leaves 4.
            if (oopsFileAccessModel.active) {
                oopsFileAccessModel.countLive.value = oopsFileAccessModel.counter++
                return
            }

            // Entries of the child back stack; none means this page itself is showing.
            val backStackEntryCount: Int = childFragmentManager.backStackEntryCount
            // With an empty stack the checks run in this order: pending exit, started flag, then
            // the isPaused toggle.
            if (backStackEntryCount == 0) {
                if (exitRequested.get()) {
                    try {
                        requireActivity().finish()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                } else if (exitViewModel.startedFlag.get()) {
                    try {
                        Toast.makeText(requireActivity(), getString(R.string.exitRequest), Toast.LENGTH_SHORT).show()
                        exitRequested.set(true)
                        Handler().postDelayed({ exitRequested.set(false) }, 2000L)
                    } catch (e: IllegalStateException) {
                        // ignored
                    }

                } else if (!exitViewModel.paused) {
                    // The first press here sets isPaused and publishes true. Later presses, while
                    // isPaused stays true, publish false.
                    exitViewModel.paused = true
                    exitViewModel.doneLive.value = true
                } else {
                    exitViewModel.doneLive.value = false
                }
            } else {
                val fragment = childFragmentManager.findFragmentById(R.id.rootFrame)
                if (fragment == null || !fragment.isAdded) {
                    synchronized(Logger) {
                        Logger.logFrom(
                            this,
                            LogLevel.WARNING,
                            "Trying to pop back detached fragment or fragment is undefined"
                        )
                    }
                    try {
                        requireActivity().finish()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                    return
                }
                // These two base types handle back navigation themselves. Any other fragment goes
                // to childFragmentManager.popBackStack().
                if (fragment is BaseElementsFragment<*>) {
                    fragment.navigateBack()
                } else if (fragment is BaseModalFragment) {
                    fragment.navigateBack()
                } else {
                    childFragmentManager.popBackStack()
                }
            }
        }
    }

    /**
     * onDestroyView, onPause and onResume all call their super method.
     */
    override fun onDestroyView() {
        DebugLog.tag("QWE").d("onDestroyView: $this")
        backPressedCallback.remove()
        super.onDestroyView()
    }

    override fun onPause() {
        backPressedCallback.isEnabled = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        backPressedCallback.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // register the back callback with the activity's dispatcher
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)

        // The back callback reads these lateinit fields. Both models must be assigned before it
        // runs, and both come from the activity-scoped ViewModelProvider.
        oopsFileAccessModel = ViewModelProvider(requireActivity()).get(ToolsViewModel::class.java)
        exitViewModel = ViewModelProvider(requireActivity()).get(CounterViewModel::class.java)
        exitViewModel.progressLive.observe(viewLifecycleOwner, ExitObserver(this))
    }

}
