package app.home.scan

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import ui.BaseFragment

// Visibility and background updates for the clean tool buttons, loading indicators and groups.
class CleanToolsFragment : BaseFragment() {

    /**
     * Every method here goes through requireView(), so calling one before the view exists or after
     * it is destroyed throws IllegalStateException. This one restores the old APK button to its
     * start state: animation shown, static image and cleaned label hidden, default background.
     */
    fun resetOldApkButton(){
        requireView().findViewById<TextView>(R.id.tvOldApkCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).i()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanOldApkBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanOldApkBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    /**
     * Only toggles the progress bar. The button's animation, image and background are left as they
     * are.
     */
    fun showOldApkLoading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_7_loadingView)
            .isVisible = true
    }
    fun hideOldApkLoading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_7_loadingView)
            .isVisible = false
    }
    /**
     * Showing or hiding a group leaves each button's cleaned state untouched, so set or reset the
     * button separately.
     */
    fun showTool16Group(){
        requireView().findViewById<Group>(R.id.Tool_16_Group)
            .isVisible = true
    }
    fun hideTool16Group(){
        requireView().findViewById<Group>(R.id.Tool_16_Group)
            .isVisible = false
    }
    /**
     * Both outcomes hide the animation and show the static image. cleaned only chooses between the
     * full-cleaned background with its label and the default background with the label hidden.
     */
    fun setOtherVideoCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).h()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanOtherVideoBtn).isVisible = true
        if(cleaned){
            requireView().findViewById<FrameLayout>(R.id.flCleanOtherVideoBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_full_cleaned_bg, this)
            }
            requireView().findViewById<TextView>(R.id.tvOVFullCleanedLabel).isVisible = true
        }else{
            // The label must be hidden here because a button can be set again after an earlier
            // cleaned result. Without this, that label would stay on screen.
            requireView().findViewById<TextView>(R.id.tvOVFullCleanedLabel).isVisible = false
            requireView().findViewById<FrameLayout>(R.id.flCleanOtherVideoBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
            }
        }
    }
    /**
     * Undoes either setOtherVideoCleaned outcome. The not-cleaned branch uses the same background
     * but keeps the static image, while a reset brings the animation back.
     */
    fun resetOtherVideoButton(){
        requireView().findViewById<TextView>(R.id.tvOVFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).i()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanOtherVideoBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanOtherVideoBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    fun showTool16Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_16_loadingView)
            .isVisible = true
    }
    fun hideTool16Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_16_loadingView)
            .isVisible = false
    }
    fun showTool6Group(){
        requireView().findViewById<Group>(R.id.Tool_6_Group)
            .isVisible = true
    }
    /**
     * Besides the group, this also hides the screenshot preview icons and their count label.
     */
    fun hideTool6Group(){
        requireView().findViewById<Group>(R.id.Tool_6_Group)
            .isVisible = false
        // These icons and the extra-count label are hidden separately from the group, and set
        // INVISIBLE rather than GONE, so they keep their place in the layout. showTool6Group does
        // not make them visible again, so another path has to.
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_1).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_2).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_3).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_4).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.additionalScrCnt).visibility = View.INVISIBLE
    }
    /**
     * Same pattern as setOtherVideoCleaned, applied to the screenshot button views.
     */
    fun setScreenshotCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).h()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanScreenshotBtn).isVisible = true
        if(cleaned){
            requireView().findViewById<FrameLayout>(R.id.flCleanScreenshotBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_full_cleaned_bg, this)
            }
            requireView().findViewById<TextView>(R.id.tvScreenshotFullCleanedLabel).isVisible = true
        }else{
            requireView().findViewById<TextView>(R.id.tvScreenshotFullCleanedLabel).isVisible = false
            requireView().findViewById<FrameLayout>(R.id.flCleanScreenshotBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
            }
        }
    }
    /**
     * Returns the screenshot button to the state setScreenshotCleaned replaces, whichever branch
     * ran.
     */
    fun resetScreenshotButton(){
        requireView().findViewById<TextView>(R.id.tvScreenshotFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).i()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanScreenshotBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanScreenshotBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    fun showTool6Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_6_loadingView)
            .isVisible = true
    }
    fun hideTool6Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_6_loadingView)
            .isVisible = false
    }
    fun showTool10Group(){
        requireView().findViewById<Group>(R.id.Tool_10_Group)
            .isVisible = true
    }
    fun hideTool10Group(){
        requireView().findViewById<Group>(R.id.Tool_10_Group)
            .isVisible = false
    }
    /**
     * Same pattern as setOtherVideoCleaned, applied to the system download button views.
     */
    fun setSysDownloadCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).h()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanSysDownloadBtn).isVisible = true
        if(cleaned){
            requireView().findViewById<FrameLayout>(R.id.flCleanSysDownloadBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_full_cleaned_bg, this)
            }
            requireView().findViewById<TextView>(R.id.tvSysDownloadFullCleanedLabel).isVisible = true
        }else{
            requireView().findViewById<TextView>(R.id.tvSysDownloadFullCleanedLabel).isVisible = false
            requireView().findViewById<FrameLayout>(R.id.flCleanSysDownloadBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
            }
        }
    }
    /**
     * Returns the system download button to the state setSysDownloadCleaned replaces.
     */
    fun resetSysDownloadButton(){
        requireView().findViewById<TextView>(R.id.tvSysDownloadFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).i()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanSysDownloadBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanSysDownloadBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    fun showTool10Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_10_loadingView)
            .isVisible = true
    }
    fun hideTool10Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_10_loadingView)
            .isVisible = false
    }
    fun showTool2Group(){
        requireView().findViewById<Group>(R.id.Tool_2_Group)
            .isVisible = true
    }
    fun hideTool2Group(){
        requireView().findViewById<Group>(R.id.Tool_2_Group)
            .isVisible = false
    }
    /**
     * Same pattern as setOtherVideoCleaned, applied to the temp files button views.
     */
    fun setTempFilesCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).h()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanTempFilesBtn).isVisible = true
        if(cleaned){
            requireView().findViewById<FrameLayout>(R.id.flCleanTempFileBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_full_cleaned_bg, this)
            }
            requireView().findViewById<TextView>(R.id.tvTFFullCleanedLabel).isVisible = true
        }else{
            requireView().findViewById<TextView>(R.id.tvTFFullCleanedLabel).isVisible = false
            requireView().findViewById<FrameLayout>(R.id.flCleanTempFileBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
            }
        }
    }
    /**
     * Returns the temp files button to the state setTempFilesCleaned replaces.
     */
    fun resetTempFilesButton(){
        requireView().findViewById<TextView>(R.id.tvTFFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).i()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanTempFilesBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanTempFileBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }

    fun showTool2Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_2_loadingView)
            .isVisible = true
    }
    fun hideTool2Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_2_loadingView)
            .isVisible = false
    }
    fun showTool3Group(){
        requireView().findViewById<Group>(R.id.Tool_3_Group)
            .isVisible = true
    }
    /**
     * Besides the group, this also hides the thumbnail preview icons and their count label.
     */
    fun hideTool3Group(){
        requireView().findViewById<Group>(R.id.Tool_3_Group)
            .isVisible = false
        // As with the screenshot icons, these stay INVISIBLE and keep their space. showTool3Group
        // leaves them hidden.
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_1).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_2).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_3).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_4).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.additionalThumbCnt).visibility = View.INVISIBLE
    }

    /**
     * Same pattern as setOtherVideoCleaned. There is no matching reset for the thumbnails button
     * in this class.
     */
    fun setThumbnailsCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanThumbnailsBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanThumbnailsBtn).h()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanThumbnailsBtn).isVisible = true
        if(cleaned){
            requireView().findViewById<FrameLayout>(R.id.flCleanThumbnailsBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_full_cleaned_bg, this)
            }
            requireView().findViewById<TextView>(R.id.tvThumbFullCleanedLabel).isVisible = true
        }else{
            requireView().findViewById<TextView>(R.id.tvThumbFullCleanedLabel).isVisible = false
            requireView().findViewById<FrameLayout>(R.id.flCleanThumbnailsBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
            }
        }
    }

}
