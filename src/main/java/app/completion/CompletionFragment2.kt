/*
 * Shows a completion screen after a task: it plays a Lottie animation, shows a counted value
 * formatted by counter type, and can show an interstitial ad and a native ad banner. onViewCreated
 * reads the arguments, including the two ad placements. onActivityCreated runs after it and builds
 * the ad loaders from those placements, so the arguments must be present. Closing stays blocked
 * until the MotionLayout transition completes, or until the animation ends with no interstitial
 * shown. navigateBack and CanCloseOnEndAnimatorListener both depend on the shared canClose flag
 * and the enabled state of closeButton.
 */
package app.completion

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ads.AdLoader
import app.ads.AdPlacement
import app.dispatch2.MultiTypeHandler
import app.mainscreen.NavigationControlViewModel
import app.mainscreen.NavigationControlViewModel.NavigationState
import app.applocker.BackClickListener
import app.utils.formatFileSize
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.imageview.ShapeableImageView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

class CompletionFragment2 : BaseModalFragment() {
  lateinit var lottieAnimationView: LottieAnimationView
  lateinit var closeButton: ImageView
  lateinit var motionLayout: MotionLayout
  /**
   * Set true in two places: when the MotionLayout transition completes, or when the animation ends
   * and no interstitial is shown. navigateBack also needs closeButton enabled.
   */
  var canClose = false
  var canShowEnumerated = false
  /**
   * Under counter type ZERO, -1 leaves the finish size text blank instead of printing a number.
   */
  var enumeratedValue = ZERO.toLong()
  var counterType = ZERO
  var interstitialAd: AdLoader? = null
  var nativeId: AdPlacement?=null
  var interstitialId: AdPlacement?=null

  lateinit var viewModel: NavigationControlViewModel

  var adReady = false

  var nativeAdLoader: AdLoader? = null

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // interstitialId and nativeId are only assigned from arguments in onViewCreated, which runs
    // before this callback. Without arguments they stay null and the !! here throws.
    interstitialAd = AdLoader(requireActivity(), interstitialId!!)
    interstitialAd!!.prepare()
    interstitialAd?.load()
    nativeAdLoader = AdLoader(requireActivity(), AdPlacement.EMPTY_ADS)
    nativeAdLoader!!.prepare()
    nativeAdLoader?.loadNative(nativeId!!, null)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProvider(requireActivity()).get(NavigationControlViewModel::class.java)
    viewModel.state.onEach {
      when (it) {
        NavigationState.Empty -> {
        }
        NavigationState.Done -> {
          adReady = true
        }
        NavigationState.Idle -> {}
        NavigationState.Ready -> {
        }
        NavigationState.Working -> {}
      }
    }.launchIn(lifecycleScope)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(R.layout.intermediate_completion_fragment, container, false)

  /**
   * Teardown order: free the native ad, release both ad loaders and the animation, remove this
   * fragment, then run the base teardown.
   */
  override fun onDestroyView() {
    // Cleared after destroy so that the null check in onViewCreated skips a destroyed ad if the
    // view is created again.
    nativeAd?.let {
      it.destroy()
      nativeAd = null
    }
    interstitialAd?.release()
    nativeAdLoader?.release()
    lottieAnimationView.cancelAnimation()
    parentFragmentManager.beginTransaction()
      .remove(this)
      .commit()
    super.onDestroyView()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    // motionLayout is lateinit and is read later in this method and in
    // CanCloseOnEndAnimatorListener, so the layout root must be a MotionLayout.
    if (view !is MotionLayout) {
      // Do nothing
    } else {
      motionLayout = view
      view.setTransitionListener(object : MotionLayout.TransitionListener {
        override fun onTransitionCompleted(
          layout: MotionLayout,
          currentId: Int,
        ) {
          closeButton.isEnabled = true
          canClose = true
        }

        override fun onTransitionChange(
          layout: MotionLayout,
          startId: Int,
          endId: Int,
          progress: Float,
        ) {
          // N/A (onTransitionChange)
        }

        override fun onTransitionStarted(
          layout: MotionLayout,
          startId: Int,
          endId: Int,
        ) {
        }

        override fun onTransitionTrigger(
          layout: MotionLayout,
          triggerId: Int,
          positive: Boolean,
          progress: Float,
        ) {
        }
      })
    }
    setPopMode(PopMode.POP_MAIN)
    closeButton = view.findViewById(R.id.closeButton)
    // Starts disabled. Only the transition listener above or the animation end listener enables
    // it.
    closeButton.isEnabled = false
    closeButton.setOnClickListener(BackClickListener(this))
    var isDefaultBackground = false
    var animationAssetName = "trash_bin.json"
    // With no arguments, the defaults apply: counter type ZERO with value 0, the trash_bin.json
    // animation, and no ad placements.
    arguments?.let { arguments ->
      counterType = arguments.getInt("type_of_counter", ZERO)
      enumeratedValue = arguments.getLong("enumerated_value", ZERO.toLong())
      canShowEnumerated = arguments.getBoolean("can_show_enumerated", true)
      val cleanDescription = arguments.getString("clean_description", "")
      view.findViewById<TextView>(R.id.tvCleanDescription).text = cleanDescription
      view.findViewById<TextView>(R.id.tvFinishCleanDescription).text = cleanDescription
      animationAssetName =
        arguments.getString("animation_asset_name", "trash_bin.json")
      // -1 means no icon was passed. In that case the big finish icon is shown instead of filling
      // ivFinishIcon.
      val endAnimIconId = arguments.getInt("end_anim_icon", -1)
      if (endAnimIconId != -1) {
        view.findViewById<ImageView>(R.id.ivFinishIcon)
          .setImageDrawable(
            AppCompatResources.getDrawable(RedCleanerApp.appContext(), endAnimIconId),
          )
      }
      else{
        view.findViewById<View>(R.id.ivFinishBigIcon)
          .visibility=View.VISIBLE
      }
      // Missing placements fall back to the JUNK_CLEANER and JUNK_CLEANER_NATIVE placements.
      interstitialId  = (arguments.getSerializable("interstitioal_id")
        ?: AdPlacement.JUNK_CLEANER) as AdPlacement?
      nativeId = (arguments.getSerializable("native_id")
        ?: AdPlacement.JUNK_CLEANER_NATIVE) as AdPlacement











      // -1 means no color was passed. The view keeps its own background and the two size and
      // description texts get textColor_19.
      val backgroundColor = arguments.getInt("background", -1)
      if (backgroundColor != -1) {
        (this.view?.findViewById<View>(R.id.mlRoot) as FrameLayout).setBackgroundColor(backgroundColor)
      } else {
        (this.view?.findViewById<View>(R.id.tvCleanDescription) as TextView).setTextColor(ContextCompat.getColor(RedCleanerApp.appContext(), R.color.textColor_19))
        (this.view?.findViewById<View>(R.id.tvCleanSize) as TextView).setTextColor(ContextCompat.getColor(RedCleanerApp.appContext(), R.color.textColor_19))
        isDefaultBackground = true
      }
      val startConstraintSet =
        motionLayout.getConstraintSet(R.id.start)
      if (startConstraintSet != null) {
        // The start state's background gets backgroundColor even when it is -1. As an ARGB int, -1
        // is opaque white.
        startConstraintSet.setColorValue(R.id.mlRoot, "BackgroundColor", backgroundColor)
      }
    }
    val tvCleanSize = view.findViewById<TextView>(R.id.tvCleanSize)
    // Type ZERO prints the raw number, for example 42 gives "42". Type 1 formats the value as a
    // file size. Type 2 appends a measure label, for example 5 gives "5 " followed by the label.
    // Any other type leaves the text unchanged.
    when (counterType) {
      ZERO -> {
        if (enumeratedValue!=-1L) {
          view.findViewById<TextView>(R.id.tvFinishCleanSize).text = String.format(
            Locale.US, "%d", enumeratedValue,
          )

        }
        else{
          view.findViewById<TextView>(R.id.tvFinishCleanSize).text =""

        }
      }
      1 ->{
        view.findViewById<TextView>(R.id.tvFinishCleanSize).text = formatFileSize(enumeratedValue)

      }
      2 -> {
        view.findViewById<TextView>(R.id.tvFinishCleanSize).text = String.format(
            Locale.US, "%d %s", enumeratedValue, getString(R.string.tallaRixMeasureLabel),
          )

      }
      else -> {
      }
    }

    lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.animIcon)
    // The FIT_XY scaling only applies when no background color was passed.
    if (isDefaultBackground) {
      lottieAnimationView.scaleType = ImageView.ScaleType.FIT_XY
    }
    lottieAnimationView.setAnimation(animationAssetName)
    lottieAnimationView.setRenderMode(RenderMode.AUTOMATIC)
    lottieAnimationView.enableMergePathsForKitKatAndAbove(true)
    // When the animation ends, this listener either shows the interstitial or unlocks closing
    // directly.
    lottieAnimationView.addAnimatorListener(CanCloseOnEndAnimatorListener(this))
    // Only in this case is a listener attached to update tvCleanSize during the animation.
    // Otherwise the text is hidden for the whole screen.
    if (canShowEnumerated) {
      lottieAnimationView.addAnimatorUpdateListener(CleanSizeUpdateListener(this, tvCleanSize))
    } else {
      tvCleanSize.visibility = View.GONE
    }
    lottieAnimationView.playAnimation()
    val adView = view.findViewById<LinearLayout>(R.id.adView)
    // The banner is built only if nativeAd is already non-null at this point. This method is the
    // only place that builds it.
    if (adView != null && nativeAd != null) {
      view.findViewById<TextView>(R.id.adDescription).text=nativeAd!!.body
      val adBanner = view.findViewById<CardView>(R.id.adBanner)
      val adBannerView = LayoutInflater.from(adView.context).inflate(R.layout.completion_ad_banner_view, null) as NativeAdView
      adBannerView.findViewById<TextView>(R.id.bannerTitle).text = nativeAd!!.headline
      adBannerView.findViewById<TextView>(R.id.bannerDescription).visibility=View.GONE
      val bannerButton = adBannerView.findViewById<Button>(R.id.bannerButton)
      bannerButton.text = nativeAd!!.callToAction
      var isIconSet = false
      val adIcon = nativeAd?.icon
      if (adIcon != null) {
        val adIconView = adBannerView.findViewById<ShapeableImageView>(R.id.ivAdsIcon)
        if (adIconView != null) {
          adIconView.setImageDrawable(adIcon.drawable)
          isIconSet = true
        }
      }
      // A missing icon, or a missing icon view, hides the icon slot instead of leaving it empty.
      if (!isIconSet) {
        adBannerView.findViewById<ShapeableImageView>(R.id.ivAdsIcon)?.let { adIconView ->
          adIconView.visibility = View.GONE
        }
      }
      // The media and call-to-action views are registered before setNativeAd, so the ad SDK binds
      // its content and clicks to them.
      adBannerView.mediaView = adBannerView.findViewById<MediaView>(R.id.bannerContent)
      adBannerView.callToActionView = bannerButton
      adBannerView.setNativeAd(nativeAd!!)
      // removeAllViews keeps a single banner in the card even if the view is built again.
      adBanner.removeAllViews()
      adBanner.addView(adBannerView)
      adView.visibility = View.VISIBLE
    }
  }

  override fun navigateBack() {
    // Back is ignored until closing is unlocked, so the user cannot leave while the animation is
    // still playing.
    if (closeButton.isEnabled && canClose) {
      super.navigateBack()
    }
  }

  companion object {
    const val ZERO = 0
  }
}

/**
 * Unlocks closing once the Lottie animation ends, unless an interstitial is shown.
 */
internal class CanCloseOnEndAnimatorListener(private val completionFragment: CompletionFragment2) : Animator.AnimatorListener {
  override fun onAnimationEnd(animation: Animator) {
    // The run block executes when interstitialAd is null or when show returns null. Otherwise
    // closing stays locked here and is left to the transition listener.
    completionFragment.interstitialAd?.show(
      true, MultiTypeHandler(completionFragment)
    ) ?: run {
      completionFragment.closeButton.isEnabled = true
      completionFragment.canClose = true
      // With no interstitial nothing else runs the transition to the finish state, so run it here.
      completionFragment.motionLayout.transitionToEnd()
    }
  }

  override fun onAnimationCancel(animation: Animator) {}

  override fun onAnimationRepeat(animation: Animator) {}

  override fun onAnimationStart(animation: Animator) {}
}
