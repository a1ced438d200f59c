/*
 * Shows the uninstall progress for one app. A Lottie animation plays, and when it ends the view
 * flips to its next child, the messages switch to completion text and the cancel button appears.
 * While the view is set up, a native ad is requested for the junk-cleaner placements through a
 * NativeAdBinder built with this fragment. The host context must implement
 * UninstallProgressDialogListener, which onAttach checks. The app name is read from the
 * "package_name" argument and shortened the same way as in the confirmation dialog.
 */
package app.uninstall

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import app.ads.AdLoader
import app.ads.AdPlacement
import app.ads.NativeAdBinder
import app.applocker.BackClickListener
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.zensavan.R
import java.util.Locale

class UninstallProgressDialogFragment : Fragment() {

    private var listener: UninstallProgressDialogListener? = null
    private var appName: String? = null
    /**
     * Created along with the fragment, so one binder instance serves every native ad registered
     * while this fragment exists.
     */
    private var adListener: NativeAd.OnNativeAdLoadedListener = NativeAdBinder(this)
    /**
     * Marked with JvmField so Java code sees them as plain fields instead of getter and setter
     * pairs.
     */
    @JvmField var adBannerContainer: FrameLayout? = null
    @JvmField var nativeAdView: NativeAdView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as UninstallProgressDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement UninstallAppProgressDialogListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            appName = it.getString("package_name", getString(R.string.unknownAppName))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the ad view stays apart from the layout until something adds
        // it to a container.
        nativeAdView = inflater.inflate(R.layout.completion_ad_banner_view, null) as NativeAdView

        return inflater.inflate(R.layout.uninstall_progress_dialog_fragment, container, false)
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts the ad request and registers the binder for the native placement on the same
        // loader.
        val adLoader = AdLoader(requireContext(), AdPlacement.JUNK_CLEANER)
        adLoader.load()
        adLoader.registerNativeListener(AdPlacement.JUNK_CLEANER_NATIVE, adListener)
        // Stored in a field; this method does not put anything into the container itself.
        adBannerContainer = view.findViewById<FrameLayout>(R.id.adBanner)

        // The click handler is wired here, but the button is only made visible when the animation
        // ends.
        view.findViewById<View>(R.id.btnCancel)
            .setOnClickListener(BackClickListener(this))
        // Same shortening as the confirmation dialog: "com.example.notes" becomes "Notes", and a
        // null name stays null.
        val lastDotIndex = appName?.lastIndexOf(".") ?: -1
        appName = appName?.substring(if (lastDotIndex == -1) 0 else lastDotIndex + 1)
        appName = appName?.capitalize(Locale.ROOT)
        view.findViewById<TextView>(R.id.progressDlgMessage).text =
            getString(R.string.progress_dialog_delete_message, appName)
        view.findViewById<TextView>(R.id.progressDlgMessage2).text =
            getString(R.string.progress_dialog_wait_message)
        val animIcon: LottieAnimationView = view.findViewById(R.id.animIcon)
        val animationListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) { }
            // Switches the screen to its finished state: the next flipper child, the completion
            // texts and a visible cancel button.
            override fun onAnimationEnd(animation: Animator) {

                view.findViewById<ViewFlipper>(R.id.viewFlipper).showNext()
                view.findViewById<TextView>(R.id.progressDlgMessage).text =
                    getString(R.string.progress_dialog_complete_message)
                view.findViewById<TextView>(R.id.progressDlgMessage2).text =
                    getString(R.string.progress_dialog_complete_message_2)
                view.findViewById<View>(R.id.btnCancel).visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationRepeat(animation: Animator) { }
        }
        animIcon.addAnimatorListener(animationListener)
        animIcon.playAnimation()
    }
    interface UninstallProgressDialogListener {
        /**
         * The host implements this, and onAttach makes sure the host context does before the
         * fragment is used.
         */
        fun onCancelRequested(fragment: Fragment)
    }

    companion object {
        const val defaultCode = 0
    }
}
