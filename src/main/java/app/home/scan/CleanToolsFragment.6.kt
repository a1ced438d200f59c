package app.home.scan

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.utils.appCustomUI.BarView.graph.NChart
import app.home.scan.ui.BaseFragment

class CleanToolsFragment : BaseFragment() {

    lateinit var viewModel: HomeViewModel
    lateinit var memoryChart: NChart
    /**
     * Placeholder until onViewCreated replaces it with the view model's totalMemory.
     */
    var maxMemory = 4.2949673E9f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside onViewCreated, this.view is already the view parameter, so the !! holds here.
        this.view!!.findViewById<ConstraintLayout>(R.id.titleBar).setOnClickListener(TitleBarClickListener.INSTANCE)

        memoryChart = view.findViewById(R.id.sug_recode_schar)
        // Width is given as a raw 24f, while the interval and radius are passed through dpToPx.
        memoryChart.setBarWidth(24f)
        memoryChart.setInterval(memoryChart.dpToPx(10f))
        memoryChart.setBarRadio(memoryChart.dpToPx(5f))
        memoryChart.setBarAniStyle(0)
        memoryChart.setAbove(0f)

        // Requires viewModel to be assigned before onViewCreated, or lateinit access throws. A
        // null totalMemory value fails the cast to Number. Going through Long to Float loses low
        // bits: 3,000,000,001 becomes 3.0E9, because floats at that size are 256 apart.
        maxMemory = (viewModel.totalMemory.value as Number).toLong().toFloat()

        // selected so that long labels scroll as a marquee
        this.view!!.findViewById<TextView>(R.id.tvUselessText).isSelected = true
        this.view!!.findViewById<TextView>(R.id.tvMediaText).isSelected = true
        this.view!!.findViewById<TextView>(R.id.tvApplicationsText).isSelected = true
        this.view!!.findViewById<TextView>(R.id.tvOtherText).isSelected = true

        // The codes do not follow the view ids (clTool_3 gets 9, clTool_14 gets 0, clTool_0 gets
        // 7). Move a card and its code together. Codes 0 to 17 are each used once, and 8 goes to
        // the subscription button, not a card.
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_3).setOnClickListener(ToolClickListener(this, 9))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_6).setOnClickListener(ToolClickListener(this, 10))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_2).setOnClickListener(ToolClickListener(this, 11))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_4).setOnClickListener(ToolClickListener(this, 12))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_5).setOnClickListener(ToolClickListener(this, 13))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_9).setOnClickListener(ToolClickListener(this, 14))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_10).setOnClickListener(ToolClickListener(this, 15))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_11).setOnClickListener(ToolClickListener(this, 16))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_12).setOnClickListener(ToolClickListener(this, 17))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_14).setOnClickListener(ToolClickListener(this, 0))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_15).setOnClickListener(ToolClickListener(this, 1))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_16).setOnClickListener(ToolClickListener(this, 2))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_7).setOnClickListener(ToolClickListener(this, 3))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_8).setOnClickListener(ToolClickListener(this, 4))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_1).setOnClickListener(ToolClickListener(this, 5))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_17).setOnClickListener(ToolClickListener(this, 6))
        this.view!!.findViewById<MaterialCardView>(R.id.clTool_0).setOnClickListener(ToolClickListener(this, 7))
        this.view!!.findViewById<AppCompatImageView>(R.id.tvSubscriptionButton).setOnClickListener(ToolClickListener(this, 8))
    }

    /**
     * These helpers all dereference view!!, so they throw if called before onViewCreated or after
     * the view is destroyed.
     */
    fun showToolFourGroup() {
        view!!.findViewById<Group>(R.id.Tool_4_Group).visibility = View.VISIBLE
    }

    fun hideToolFourGroup() {
        view!!.findViewById<Group>(R.id.Tool_4_Group).visibility = View.GONE
    }

    fun showToolZeroLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_0_loadingView).visibility = View.VISIBLE
    }

    fun hideToolZeroLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_0_loadingView).visibility = View.GONE
    }

    fun showToolFourLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_4_loadingView).visibility = View.VISIBLE
    }

    fun hideToolFourLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_4_loadingView).visibility = View.GONE
    }

    fun showToolEightLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_8_loadingView).visibility = View.VISIBLE
    }

    fun hideToolEightLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_8_loadingView).visibility = View.GONE
    }

    fun showToolSevenGroup() {
        view!!.findViewById<Group>(R.id.Tool_7_Group).visibility = View.VISIBLE
    }

    fun hideToolSevenGroup() {
        view!!.findViewById<Group>(R.id.Tool_7_Group).visibility = View.GONE
        // showToolSevenGroup only touches the Group; the icons and the count are reset here, to
        // INVISIBLE rather than GONE.
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_1).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_2).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_3).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_4).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.additionalApkCnt).visibility = View.INVISIBLE
    }

    fun showToolEightGroup() {
        view!!.findViewById<Group>(R.id.Tool_8_Group).visibility = View.VISIBLE
    }

    fun hideToolEightGroup() {
        view!!.findViewById<Group>(R.id.Tool_8_Group).visibility = View.GONE
        // Same reset as hideToolSevenGroup, for the NI icon set.
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_1).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_2).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_3).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_4).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.additionalNIApkCnt).visibility = View.INVISIBLE
    }

    fun resetCleanAllButton() {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanAllApplicationBtn)
            .visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanAllApplicationBtn).i()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanAllApplicationBtn).visibility = View.GONE

        // The clean-all button uses the _12_ background; the other clean buttons reset to the _7_
        // one.
        setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_12_bg,
            view!!.findViewById<FrameLayout>(R.id.flCleanAllApplicationBtn))
    }

    /**
     * Swaps the Lottie view for the static icon. isCleaned then chooses between the full-cleaned
     * background with its label and the _7_ background with the label hidden.
     */
    fun updateOldApkCleanState(isCleaned: Boolean) {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).h()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanOldApkBtn).visibility = View.VISIBLE

        if (isCleaned) {
            setDrawableBackground(RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                view!!.findViewById<FrameLayout>(R.id.flCleanOldApkBtn))
            view!!.findViewById<TextView>(R.id.tvOldApkCleanedLabel).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvOldApkCleanedLabel).visibility = View.GONE
            setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
                view!!.findViewById<FrameLayout>(R.id.flCleanOldApkBtn))
        }
    }

    /**
     * Same pattern as updateOldApkCleanState, on the NI views.
     */
    fun updateNIApkCleanState(isCleaned: Boolean) {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).h()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanNIApkBtn).visibility = View.VISIBLE

        if (isCleaned) {
            setDrawableBackground(RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                view!!.findViewById<FrameLayout>(R.id.flCleanNIApkBtn))
            view!!.findViewById<TextView>(R.id.tvNIFullCleanedLabel).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvNIFullCleanedLabel).visibility = View.GONE
            setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
                view!!.findViewById<FrameLayout>(R.id.flCleanNIApkBtn))
        }
    }

    /**
     * Restores the pre-clean look that updateNIApkCleanState replaces: Lottie view shown, static
     * icon and cleaned label gone, _7_ background.
     */
    fun resetNIApkButton() {
        view!!.findViewById<TextView>(R.id.tvNIFullCleanedLabel).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).i()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanNIApkBtn).visibility = View.GONE

        // The same background the not-cleaned branch of updateNIApkCleanState sets, so both paths
        // end on one look.
        setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
            view!!.findViewById<FrameLayout>(R.id.flCleanNIApkBtn))
    }

    /**
     * The frame id is flCleanLogFileBtn, singular, while the Lottie and icon ids use LogFiles.
     */
    fun updateLogFilesCleanState(isCleaned: Boolean) {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).h()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanLogFilesBtn).visibility = View.VISIBLE

        if (isCleaned) {
            setDrawableBackground(RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_full_cleaned_bg,
                view!!.findViewById<FrameLayout>(R.id.flCleanLogFileBtn))
            view!!.findViewById<TextView>(R.id.tvFLFullCleanedLabel).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvFLFullCleanedLabel).visibility = View.GONE
            setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
                view!!.findViewById<FrameLayout>(R.id.flCleanLogFileBtn))
        }
    }

    /**
     * Undoes updateLogFilesCleanState, in the same order as resetNIApkButton.
     */
    fun resetLogFilesButton() {
        view!!.findViewById<TextView>(R.id.tvFLFullCleanedLabel).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).i()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanLogFilesBtn).visibility = View.GONE

        setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
            view!!.findViewById<FrameLayout>(R.id.flCleanLogFileBtn))
    }
}
