/*
 * Shows a modal exit confirmation whose texts come from arguments. An integer message type picks
 * the header icon and the native ad placement. OK and Cancel write result values into an
 * activity-scoped CounterViewModel, then call the base navigateBack. The overridden navigateBack
 * only shakes the dialog. Views and ad objects created per view are cleared in onDestroyView.
 */
package app.oops

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.nativead.NativeAd
import app.ads.AdLoader
import app.ads.AdPlacement
import app.ads.NativeAdBinder
import app.completion.BaseModalFragment
import app.completion.PopMode
import app.livedata.CounterViewModel
import com.google.android.gms.ads.nativead.NativeAdView
import com.zensavan.R

/*
 * Generic modal fragment for exit reason confirmation.
 */
class OopsExitFragment : BaseModalFragment() {

    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so other fragments of the
     * same activity that request CounterViewModel share it.
     */
    var viewModel: CounterViewModel? = null
    /**
     * Read from arguments in onViewCreated; it selects the header art and ad placement, and which
     * LiveData the buttons write.
     */
    var messageType = DEFAULT_MESSAGE_TYPE
    var dialogWindow: View? = null
    @JvmField var adBannerLayout: FrameLayout? = null
    var adLoader: AdLoader? = null

    @JvmField var nativeAdView: NativeAdView? = null

    /**
     * Recreated in each onCreateView and nulled in onDestroyView, so the fresh view gets its own
     * binder.
     */
    var adListener: NativeAd.OnNativeAdLoadedListener? = NativeAdBinder(this)

    override fun navigateBack() {
        // Shakes the dialog sideways for 500 ms through shrinking offsets ending at 0, so it
        // settles back in place and stays on screen.
        dialogWindow?.let {
            ObjectAnimator.ofFloat(
                it, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
            )
                .setDuration(500)
                .start()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = R.layout.completion_ad_banner_view
        // Inflated with a null root, so it is not part of the returned modal layout.
        nativeAdView = inflater.inflate(layout, null) as NativeAdView
        adListener = NativeAdBinder(this)
        return inflater.inflate(R.layout.oops_modal_view, container, false)
    }

    override fun onDestroyView() {
        // Drops every reference tied to the old view so the fragment instance does not keep it
        // alive after the view is destroyed.
        adLoader?.destroy()
        adLoader = null
        adListener = null
        dialogWindow = null
        nativeAdView = null
        adBannerLayout = null
        super.onDestroyView()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        // Lifts the modal above sibling views in the same container.
        ViewCompat.setTranslationZ(requireView(), 40f)
        viewModel = ViewModelProvider(requireActivity()).get(CounterViewModel::class.java)

        dialogWindow = v.findViewById(R.id.rlDialogWindow)

        setPopMode(PopMode.POP_BACK)

        val btnOkText = (arguments?.getString("ViewBtnOkTitleExtra")
            ?: getString(R.string.oopsExitModalButtonOk))
        val btnOk = v.findViewById<Button>(R.id.btnOk)
        btnOk.text = btnOkText
        btnOk.setOnClickListener { onOkClick(it) }

        val btnCancelText = (arguments?.getString("ViewBtnCancelTitleExtra")
            ?: getString(R.string.oopsExitModalButtonCancel))
        val btnCancel = v.findViewById<Button>(R.id.btnCancel)
        btnCancel.text = btnCancelText
        btnCancel.setOnClickListener { onCancelClick(it) }

        // The message is mandatory; without ViewContentMsgExtra, view creation fails with
        // RuntimeException.
        val message =
            arguments?.getString("ViewContentMsgExtra") ?: throw RuntimeException(
            "Can't create oop exit activity. Message is not set"
        )
        v.findViewById<TextView>(R.id.tvMessage).text = message

        // Built with a general placement; each message type below passes its own native placement
        // to loadAd.
        adLoader = AdLoader(requireActivity(), AdPlacement.JUNK_CLEANER)

        val headerBgLayout = v.findViewById<FrameLayout>(R.id.flHeaderBgEffect)
        val headerIconView = v.findViewById<ImageView>(R.id.ivHeaderIcon)
        // Missing arguments or a missing key both yield DEFAULT_MESSAGE_TYPE, which is 0, the Info
        // case.
        messageType = arguments?.getInt("ViewMessageTypeExtra", DEFAULT_MESSAGE_TYPE)
            ?: DEFAULT_MESSAGE_TYPE
        // Types 1 to 4 use their own native placement, while 0 and 5 use the generic NATIVE one;
        // every known type uses header background 1.
        when (messageType) {
            1 -> { // Junk cleaner
                adLoader!!.loadAd(
                    AdPlacement.JUNK_CLEANER_NATIVE,
                    adListener
                )
                headerIconView.setImageResource(R.drawable.oops_trash)
                headerBgLayout.background =
                    AppCompatResources.getDrawable(headerIconView.context, R.drawable.oops_header_bg_1)
            }

            2 -> { // Speed booster
                adLoader!!.loadAd(
                    AdPlacement.SPEED_BOOSTER_NATIVE,
                    adListener
                )
                headerIconView.setImageResource(R.drawable.oops_speedometer)
                headerBgLayout.background =
                    AppCompatResources.getDrawable(headerIconView.context, R.drawable.oops_header_bg_1)
            }

            3 -> { // Cpu cooler
                adLoader!!.loadAd(
                    AdPlacement.CPU_COOLER_NATIVE,
                    adListener
                )
                headerIconView.setImageResource(R.drawable.oops_cooler)
                headerBgLayout.background =
                    AppCompatResources.getDrawable(headerIconView.context, R.drawable.oops_header_bg_1)
            }

            4 -> { // Battery saver
                adLoader!!.loadAd(
                    AdPlacement.BATTERY_SAVER_NATIVE,
                    adListener
                )
                headerIconView.setImageResource(R.drawable.oops_battery)
                headerBgLayout.background =
                    AppCompatResources.getDrawable(headerIconView.context, R.drawable.oops_header_bg_1)
            }

            0 -> { // Info
                headerIconView.setImageResource(R.drawable.oops_info)
                headerBgLayout.background =
                    AppCompatResources.getDrawable(headerIconView.context, R.drawable.oops_header_bg_1)
                adLoader!!.loadAd(
                    AdPlacement.NATIVE,
                    adListener
                )
            }

            5 -> { // Warning
                adLoader!!.loadAd(
                    AdPlacement.NATIVE,
                    adListener
                )
                headerIconView.setImageResource(R.drawable.oops_warning)
                headerBgLayout.background =
                    AppCompatResources.getDrawable(headerIconView.context, R.drawable.oops_header_bg_1)
            }

            else -> {
                // An unknown type still requests the generic native ad, then aborts view creation
                // with RuntimeException.
                adLoader!!.loadAd(
                    AdPlacement.NATIVE,
                    adListener
                )
                throw RuntimeException("Can't create oop exit activity. Unknown type")
            }
        }
        adBannerLayout = v.findViewById(R.id.adBanner)
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Cancel posts countLive 1 for types 0 to 4. Type 5 instead clears paused and posts
        // progressLive 1.
        when (messageType) {
            DEFAULT_MESSAGE_TYPE, 1, 2, 3, 4 -> viewModel!!.countLive.value = 1

            5 -> {
                viewModel?.paused = false
                viewModel?.progressLive?.value = 1
            }
        }
        // Calls the base implementation, bypassing this class's shake-only override.
        super.navigateBack()
    }

    private fun onOkClick(@Suppress("UNUSED_PARAMETER") view: View) {
        when (messageType) {
            // OK mirrors Cancel with 0: countLive for types 0 to 4, and progressLive for type 5
            // with paused left unchanged.
            DEFAULT_MESSAGE_TYPE, 1, 2, 3, 4 -> viewModel!!.countLive.value = 0

            5 -> viewModel?.progressLive?.value = 0
        }
        super.navigateBack()
    }


    companion object {
        /**
         * Type 0 shows the info icon with the generic NATIVE ad placement.
         */
        const val DEFAULT_MESSAGE_TYPE = 0
    }
}
