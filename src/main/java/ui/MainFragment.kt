package ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.d_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.c_2
import androidx.fragment.app.d0_2
import app.completion.BaseElementsFragment
import app.completion.BaseModalFragment
import app.livedata.ExitViewModel
import app.livedata.FileAccessViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.yandex.metrica.YandexMetrica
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
        fun replaceFragment(fm: d0_2, event: TrackingEvent?, fragment: Fragment) {
            replaceFragmentWithEvent(fm, event, fragment, null)
        }

        fun replaceFragmentWithEvent(fm: d0_2, event: TrackingEvent?,
                                     fragment: Fragment, bundle: Bundle?) {
            // When fragment.J() is true nothing is replaced and no event is logged.
            if (fragment.J()) return
            // r0 always receives a non-null Bundle; null becomes a fresh empty one.
            if (bundle != null) fragment.r0(bundle)
            else fragment.r0(Bundle())

            val transaction = c_2(fm)
            transaction.f(R.id.rootFrame, fragment)
            transaction.c(fragment.O)
            transaction.h()

            // Only a non-null event is reported. Firebase logging runs under the Logger lock and
            // the Yandex report runs outside it.
            if (event != null) {
                synchronized(Logger) {
                    val context = RedCleanerApp.appContext()
                    val eventData = event.event
                    val analytics = FirebaseAnalytics.getInstance(context)
                    val params = Bundle()
                    // The event's b field is the parameter key and c is its value. All actions
                    // share one Firebase event name.
                    params.putString(eventData.b, eventData.c)
                    analytics.logEvent("user_action_event", params)
                }
                YandexMetrica.reportEvent(event.event.toString())
            }
        }

        fun showFragment(fm: d0_2, fragment: Fragment) {
            replaceFragmentWithEvent(fm, null, fragment, null)
        }

        fun showFragmentWithArgs(fm: d0_2, fragment: Fragment, bundle: Bundle?) {
            replaceFragmentWithEvent(fm, null, fragment, bundle)
        }
    }

    lateinit var oopsFileAccessModel: FileAccessViewModel
    lateinit var exitViewModel: ExitViewModel
    /**
     * Set by a back press while isStartedFlag holds and cleared 2000 ms later. A second press
     * inside that window finishes the activity.
     */
    private val exitRequested = AtomicBoolean(false)
    /**
     * Created with false. Z sets a to true and X sets it back to false, so a is true only between
     * Z and X.
     */
    val backPressedCallback: d_2 = object : d_2(false) {
        override fun a() {
            ec.a_2.a("MFPA").a("back button pressed (${this@MainFragment})")
            // While the file-access model is active, a back press only publishes the counter. The
            // post-increment publishes the old value: a counter of 3 publishes 3 and leaves 4.
            if (oopsFileAccessModel.active) {
                oopsFileAccessModel.counterLive.i(oopsFileAccessModel.counter++)
                return
            }

            // A null d list counts as an empty back stack.
            val backStackEntryCount: Int = l().d?.size ?: 0
            // With an empty stack the checks run in this order: pending exit, started flag, then
            // the isPaused toggle.
            if (backStackEntryCount == 0) {
                if (exitRequested.get()) {
                    try {
                        k0().finish()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                } else if (exitViewModel.isStartedFlag.get()) {
                    try {
                        Toast.makeText(k0(), F(R.string.exitRequest), Toast.LENGTH_SHORT).show()
                        exitRequested.set(true)
                        Handler().postDelayed({ exitRequested.set(false) }, 2000L)
                    } catch (e: IllegalStateException) {
                        // ignored
                    }

                } else if (!exitViewModel.isPaused) {
                    // The first press here sets isPaused and publishes true. Later presses, while
                    // isPaused stays true, publish false.
                    exitViewModel.isPaused = true
                    exitViewModel.doneLive.i(true)
                } else {
                    exitViewModel.doneLive.i(false)
                }
            } else {
                val fragment = l().H(R.id.rootFrame)
                if (fragment == null || !fragment.J()) {
                    synchronized(Logger) {
                        Logger.logFrom(
                            this,
                            LogLevel.WARNING,
                            "Trying to pop back detached fragment or fragment is undefined"
                        )
                    }
                    try {
                        k0().finish()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }

                }
                // These two base types handle back navigation themselves. Any other fragment goes
                // to l().U().
                if (fragment is BaseElementsFragment) {
                    fragment.navigateBack()
                } else if (fragment is BaseModalFragment) {
                    fragment.navigateBack()
                } else {
                    l().U()
                }
            }
        }
    }

    /**
     * T, X and Z all set T = true.
     */
    override fun T() {
        ec.a_2.a("QWE").a("onDestroyView: $this")
        backPressedCallback.b()
        T = true
    }

    override fun X() {
        backPressedCallback.a = false
        T = true
    }

    override fun Z() {
        T = true
        backPressedCallback.a = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // register the back callback with the activity's dispatcher
        val dispatcher: OnBackPressedDispatcher = k0().g
        // The callback joins dispatcher.b. The value returned by a_2 is kept in the callback's own
        // b list.
        dispatcher.b.add(backPressedCallback)
        val cancellable = dispatcher.a_2(backPressedCallback)
        backPressedCallback.b.add(cancellable)

        // The back callback reads these lateinit fields. Both models must be assigned before it
        // runs, and both come from d0_2(k0()).
        val mainModel: FileAccessViewModel = androidx.lifecycle.d0_2(k0()).a(FileAccessViewModel::class.java)
        oopsFileAccessModel = mainModel
        exitViewModel = androidx.lifecycle.d0_2(k0()).a(ExitViewModel::class.java)
        exitViewModel.progressLive.d(k0(), ExitObserver(this))
    }

}
