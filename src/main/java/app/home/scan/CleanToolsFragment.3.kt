package app.home.scan

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.utils.appCustomUI.BarView.graph.NChart
import ui.MainFragment

// Shows and hides the clean tool cards, their loading indicators and their clean buttons.
class CleanToolsFragment : MainFragment() {

    /**
     * As a Float this keeps only about seven significant digits; near 4.29 billion, neighbouring
     * Float values are 256 to 512 apart, so byte counts of that size are rounded.
     */
    var maxMemory = 4.2949673E9f
    var isFirstLoad = true
    lateinit var memoryChart: NChart
    /**
     * Reading any of these lists before it is assigned throws
     * UninitializedPropertyAccessException; check ::adsJunkPaths.isInitialized first if the order
     * of calls is uncertain.
     */
    lateinit var adsJunkPaths: List<String>
    lateinit var apkPaths: List<String>
    lateinit var cachePaths: List<String>
    lateinit var appLabels: List<String>
    lateinit var audioPaths2: List<String>
    lateinit var apkPaths2: List<String>


    fun showTool5Group() {
        // rootView is read with ?. but the result is forced with !!, so this and every other
        // method here throws NullPointerException if the fragment has no view yet or has lost it,
        // or if the id is missing from the layout. Call them only while the view exists.
        rootView?.findViewById<Group>(R.id.Tool_5_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool5Group() {
        rootView?.findViewById<Group>(R.id.Tool_5_Group)!!.visibility = View.GONE
    }

    fun updateAdsJunkButton(isFullCleaned: Boolean) {
        // Both branches end with the animation gone and the static icon shown. Only isFullCleaned
        // decides the background and whether the full-cleaned label appears.
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!.h()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAdsJunkBtn)!!.visibility = View.VISIBLE

        if (isFullCleaned) {
            // The frame is looked up without !!, so a missing frame reaches applyBackground as
            // null instead of failing at this line.
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanAdsJunkBtn)
            )
            rootView?.findViewById<TextView>(R.id.tvAdsJunkFullCleanedLabel)!!.visibility =
                View.VISIBLE
        } else {
            rootView?.findViewById<TextView>(R.id.tvAdsJunkFullCleanedLabel)!!.visibility = View.GONE
            // This is the same background that resetAdsJunkButton applies. So update(false) and
            // reset differ only in whether the animation or the static icon is shown, and in
            // calling h() rather than i().
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_7_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanAdsJunkBtn)
            )
        }
    }

    fun resetAdsJunkButton() {
        // Reset sets every view that update touches, so it gives the same result whether or not an
        // update ran before it.
        rootView?.findViewById<TextView>(R.id.tvAdsJunkFullCleanedLabel)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!
            .i()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAdsJunkBtn)!!.visibility = View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanAdsJunkBtn)
        )
    }

    fun showTool5Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_5_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool5Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_5_loadingView)!!.visibility = View.GONE
    }

    fun showTool11Group() {
        rootView?.findViewById<Group>(R.id.Tool_11_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool11Group() {
        rootView?.findViewById<Group>(R.id.Tool_11_Group)!!.visibility = View.GONE
    }

    /**
     * Same sequence as updateAdsJunkButton, using the archives views.
     */
    fun updateArchivesButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!.h()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanArchivesBtn)!!.visibility =
            View.VISIBLE

        if (isFullCleaned) {
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanArchivesBtn)
            )
            rootView?.findViewById<TextView>(R.id.tvArchivesFullCleanedLabel)!!.visibility =
                View.VISIBLE
        } else {
            rootView?.findViewById<TextView>(R.id.tvArchivesFullCleanedLabel)!!.visibility =
                View.GONE
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_7_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanArchivesBtn)
            )
        }

    }

    fun resetArchivesButton() {
        rootView?.findViewById<TextView>(R.id.tvArchivesFullCleanedLabel)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!
            .i()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanArchivesBtn)!!.visibility =
            View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanArchivesBtn)
        )
    }

    fun showTool11Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_11_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool11Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_11_loadingView)!!.visibility = View.GONE
    }

    fun showTool14Group() {
        rootView?.findViewById<Group>(R.id.Tool_14_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool14Group() {
        rootView?.findViewById<Group>(R.id.Tool_14_Group)!!.visibility = View.GONE
    }

    /**
     * Same sequence as updateAdsJunkButton, using the audio views.
     */
    fun updateAudioFilesButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!.h()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAudioFilesBtn)!!.visibility =
            View.VISIBLE

        if (isFullCleaned) {
            // The frame id is flCleanAudioFileBtn, with a singular File, unlike the animation and
            // icon ids.
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanAudioFileBtn)
            )
            rootView?.findViewById<TextView>(R.id.tvAudioFullCleanedLabel)!!.visibility =
                View.VISIBLE
        } else {
            rootView?.findViewById<TextView>(R.id.tvAudioFullCleanedLabel)!!.visibility = View.GONE
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_7_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanAudioFileBtn)
            )
        }
    }

    fun resetAudioFilesButton() {
        rootView?.findViewById<TextView>(R.id.tvAudioFullCleanedLabel)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!
            .i()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAudioFilesBtn)!!.visibility =
            View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanAudioFileBtn)
        )
    }

    fun showTool14Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_14_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool14Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_14_loadingView)!!.visibility = View.GONE
    }

    fun showTool9Group() {
        rootView?.findViewById<Group>(R.id.Tool_9_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool9Group() {
        rootView?.findViewById<Group>(R.id.Tool_9_Group)!!.visibility = View.GONE
    }

    /**
     * Same sequence as updateAdsJunkButton, using the big-file views. The frame id is
     * flCleanBigFileBtn and the label is tvBigFileFullCleanedLabel, both singular.
     */
    fun updateBigFilesButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!.h()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanBigFilesBtn)!!.visibility =
            View.VISIBLE

        if (isFullCleaned) {
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanBigFileBtn)
            )
            rootView?.findViewById<TextView>(R.id.tvBigFileFullCleanedLabel)!!.visibility =
                View.VISIBLE
        } else {
            rootView?.findViewById<TextView>(R.id.tvBigFileFullCleanedLabel)!!.visibility = View.GONE
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_7_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanBigFileBtn)
            )
        }
    }

    fun resetBigFilesButton() {
        rootView?.findViewById<TextView>(R.id.tvBigFileFullCleanedLabel)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!
            .i()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanBigFilesBtn)!!.visibility = View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanBigFileBtn)
        )
    }

    fun showTool9Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_9_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool9Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_9_loadingView)!!.visibility = View.GONE
    }

    fun showTool1Group() {
        rootView?.findViewById<Group>(R.id.Tool_1_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool1Group() {
        rootView?.findViewById<Group>(R.id.Tool_1_Group)!!.visibility = View.GONE
        // The four app slots and the extra-count label are blanked only here. showTool1Group just
        // makes the group visible, so whoever shows it again must refill the names, icons and
        // count, or they stay empty. INVISIBLE keeps each view's layout space, unlike GONE.
        rootView?.findViewById<AppCompatImageView>(R.id.ivAppIcon_1)!!.visibility = View.INVISIBLE
        rootView?.findViewById<AppCompatImageView>(R.id.ivAppIcon_2)!!.visibility = View.INVISIBLE
        rootView?.findViewById<AppCompatImageView>(R.id.ivAppIcon_3)!!.visibility = View.INVISIBLE
        rootView?.findViewById<AppCompatImageView>(R.id.ivAppIcon_4)!!.visibility = View.INVISIBLE
        rootView?.findViewById<TextView>(R.id.tvAppName_1)!!.text = ""
        rootView?.findViewById<TextView>(R.id.tvAppName_2)!!.text = ""
        rootView?.findViewById<TextView>(R.id.tvAppName_3)!!.text = ""
        rootView?.findViewById<TextView>(R.id.tvAppName_4)!!.text = ""
        rootView?.findViewById<TextView>(R.id.additionalAppCnt)!!.visibility = View.INVISIBLE
    }

    /**
     * Same sequence as updateAdsJunkButton, using the cache-memory views and the
     * tvCMFullCleanedLabel label.
     */
    fun updateCacheMemoryButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.h()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanCacheMemoryBtn)!!.visibility =
            View.VISIBLE

        if (isFullCleaned) {
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanCacheMemoryBtn)
            )
            rootView?.findViewById<TextView>(R.id.tvCMFullCleanedLabel)!!.visibility = View.VISIBLE
        } else {
            rootView?.findViewById<TextView>(R.id.tvCMFullCleanedLabel)!!.visibility = View.GONE
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_7_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanCacheMemoryBtn)
            )

        }
    }

}
