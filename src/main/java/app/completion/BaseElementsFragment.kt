/*
 * Provides a base fragment for screens that show a RecyclerView list of elements, with loading,
 * empty and list states, a clean button and ads. onCreate creates and initializes an AdLoader and
 * requests a native ad, and onDestroy destroys that loader; showCompletion later passes the
 * loader's native ad to the completion screen it opens. Subclasses call showLoading while they
 * fetch and updateViews afterwards, which picks the empty or list state from the adapter's item
 * count. Modal screens are added over R.id.rootFrame and put on the back stack, and navigateBack
 * pops either that one entry or the whole stack, depending on popMode.
 */
package app.completion

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdLoader
import app.ads.AdPlacement
import app.dialog.DialogData
import app.oops.OopsExitFragment
import com.zensavan.R
import logging.LogLevel
import logging.Logger
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * T is the concrete adapter type, so subclasses read adapter without a cast.
 */
abstract class BaseElementsFragment<T : RecyclerView.Adapter<*>> : Fragment() {

    /**
     * A subclass may leave these unset. Every method here checks isInitialized before touching a
     * view, so calls made before the views are bound skip the missing ones.
     */
    protected lateinit var loadingView: View
    protected lateinit var elementsView: View
    protected lateinit var elementsEmptyView: View
    protected lateinit var elementsList: RecyclerView
    @JvmField var adapter: T? = null

    lateinit var cleanButton: Button

    private val sleepSemaphore = Semaphore(1)
    private val updaterSemaphore = Semaphore(1)
    private val pending = AtomicBoolean(false)
    /**
     * Only subclasses can set this because it is protected; isBusy exposes it read-only.
     */
    protected val busy = AtomicBoolean(false)
    @JvmField val finished = AtomicBoolean(false)

    /**
     * The default POP_MAIN makes navigateBack clear the whole back stack; POP_BACK pops only the
     * top entry.
     */
    protected var popMode = PopMode.POP_MAIN

    protected var adLoader: AdLoader? = null
    protected abstract fun nativePlacement(): AdPlacement
    protected abstract fun interstitialPlacement(): AdPlacement

    protected var animationEnabled = true

    fun isBusy(): Boolean = busy.get()

    fun isFinished(): Boolean = finished.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The loader must be initialized before loadAd is called, and it is torn down in
        // onDestroy.
        adLoader = AdLoader(requireContext(), interstitialPlacement()).apply {
            initialize()
        }
        // The native ad is requested at once, so it may already be loaded by the time
        // showCompletion reads adLoader.nativeAd.
        adLoader!!.loadAd(nativePlacement(), null)
    }

    open fun navigateBack() {
        try {
            val fragmentManager = parentFragmentManager

            when (popMode) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
                PopMode.POP_MAIN -> fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                PopMode.POP_BACK -> fragmentManager.popBackStack()
            }
        } catch (e: IllegalStateException) {
            Logger.log(javaClass, LogLevel.ERROR, e.message)
        }
    }

    /**
     * Drops the runnable when there is no activity or the fragment is not added, so work that
     * finishes after detach never reaches the views. When called on the UI thread, the activity
     * runs the runnable at once.
     */
    protected fun runOnUiThreadIfAttached(runnable: Runnable) {
        val activity = activity

        if (activity != null && isAdded) {
            activity.runOnUiThread(runnable)
        }
    }

    // Hides the list and the clean button while content is being loaded
    protected fun showLoading() {
        if (this::cleanButton.isInitialized) {
            cleanButton.isEnabled = false
            cleanButton.visibility = View.GONE
        }
        if (this::loadingView.isInitialized) {
            loadingView.visibility = View.VISIBLE
        }
        if (this::elementsView.isInitialized) {
            elementsView.visibility = View.GONE
        }
        if (this::elementsEmptyView.isInitialized) {
            elementsEmptyView.visibility = View.GONE
        }
    }

    open fun updateViews() {
        if (this::loadingView.isInitialized) {
            loadingView.visibility = View.GONE
        }

        // A null adapter gives null here, which is not 0, so it takes the list branch. Example: 0
        // items shows the empty view and hides the clean button; 3 items shows the list and the
        // button.
        if (adapter?.itemCount == 0) {
            if (this::elementsView.isInitialized) {
                elementsView.visibility = View.GONE
            }
            if (this::elementsEmptyView.isInitialized) {
                elementsEmptyView.visibility = View.VISIBLE
            }
            if (this::cleanButton.isInitialized) {
                cleanButton.visibility = View.GONE
            }
        } else {
            if (this::elementsView.isInitialized) {
                elementsView.visibility = View.VISIBLE
            }
            if (this::elementsEmptyView.isInitialized) {
                elementsEmptyView.visibility = View.GONE
            }
            if (this::cleanButton.isInitialized) {
                cleanButton.visibility = View.VISIBLE
            }
        }

        // Re-enables the button that showLoading disabled, whether or not the button is visible.
        if (this::cleanButton.isInitialized) {
            cleanButton.isEnabled = true
        }
    }

    protected fun showFragment(fragment: BaseModalFragment) {
        try {
            val transaction = parentFragmentManager.beginTransaction()

            // The fragment is added on top instead of replacing the current one, so the list stays
            // underneath. The back stack entry lets a single popBackStack remove the modal again.
            transaction.run {
                add(R.id.rootFrame, fragment)
                addToBackStack("NotificationCleanerCompletionFragmentView")
                commit()
            }
        } catch (e: IllegalStateException) {
            Logger.logFrom(this, LogLevel.ERROR, "Can't show completion fragment. Fragment manager is undefined")
        }
    }

    /**
     * Packs the screen data into an arguments Bundle under fixed string keys, which the receiving
     * fragment has to read with the same keys.
     */
    protected fun showCompletion(data: CompletionScreenData) {
        val args = Bundle().apply {
            putString("clean_description", data.cleanDescription)
            putInt("type_of_counter", data.counterType)
            putLong("enumerated_value", data.enumeratedValue)
            putString("animation_asset_name", data.animationAssetName)
            putSerializable("interstitioal_id", data.interstitialId)
            putSerializable("native_id", data.nativeId)
            putParcelable("completion_data_extras", data.extras)
            putBoolean("can_show_enumerated", data.canShowEnumerated)
            putInt("end_anim_icon", data.endAnimIcon)
            putInt("background", data.backgroundColor)
        }

        val fragment = CompletionFragment2().apply {
            arguments = args
            // This is null when no native ad has loaded yet.
            nativeAd = adLoader?.nativeAd
        }

        showFragment(fragment)
    }

    /**
     * Subclasses can override this to present dialogs differently. The default shows
     * OopsExitFragment as a modal through showFragment.
     */
    protected open fun showMessageDialog(dialogData: DialogData) {
        val bundle = Bundle().apply {
            putString("ViewContentMsgExtra", dialogData.content)
            putString("ViewBtnOkTitleExtra", dialogData.okTitle)
            putString("ViewBtnCancelTitleExtra", dialogData.cancelTitle)
            putInt("ViewMessageTypeExtra", dialogData.messageType)
        }

        val dialog = OopsExitFragment().apply {
            arguments = bundle
        }

        showFragment(dialog)
    }

    override fun onDestroy() {
        // Releases the ad loader with the fragment that made it, not with its view, which the
        // back stack may create again without a new onCreate.
        adLoader?.destroy()
        super.onDestroy()
    }
}
