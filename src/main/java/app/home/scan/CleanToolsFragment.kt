package app.home.scan

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.utils.appCustomUI.BarView.graph.NChart
import app.ads.AdLoader
import app.livedata.ToolsViewModel
import app.profile.ProfileFragmentVM
import d0.b_2
import chartdata.ChartBar
import ui.MainFragment
import kotlin.math.ceil

class CleanToolsFragment : MainFragment() {

    companion object {

        const val DEFAULT_TOOL_INDEX = 0
    }

    var isCleaning = false


    /**
     * 4 GiB (4,294,967,296 bytes) is the 100% mark for every bar.
     */
    var maxMemory: Float = (4 * Math.pow(1024.0, 3.0)).toFloat()


    lateinit var viewModel: HomeViewModel
    lateinit var fileAccessModel: ToolsViewModel
    lateinit var profileAppStatistics: ProfileFragmentVM


    lateinit var emptyAdsManager: AdLoader

    lateinit var junkPaths: List<String>
    lateinit var adsJunkPaths: List<String>
    lateinit var cachePaths: List<String>
    lateinit var tempPaths: List<String>
    lateinit var screenshotPaths: List<String>


    lateinit var browserPaths: List<String>
    lateinit var mediaPaths: List<String>
    lateinit var audioPaths: List<String>
    lateinit var apkPaths: List<String>
    lateinit var downloadPaths: List<String>
    lateinit var appLabels: List<String>

    lateinit var thumbnailPaths: List<String>

    lateinit var audioPaths2: List<String>

    lateinit var apkPaths2: List<String>

    lateinit var tool11Paths: List<String>


    lateinit var mChartMemoryUsed: NChart
    var animationEnabled = true

    init {
        ArrayList<String>()
    }

    fun resetThumbnailCleanButton() {

        // The !! throws when the fragment has no view, so call this only while the view exists.
        view?.findViewById<TextView>(R.id.tvThumbFullCleanedLabel)!!.visibility = View.GONE

        view?.findViewById<LottieAnimationView>(R.id.lavCleanThumbnailsBtn)!!.apply {
            visibility = View.VISIBLE
            i()
        }
        view?.findViewById<AppCompatImageView>(R.id.ivCleanThumbnailsBtn)!!.visibility = View.GONE
        ViewBackgrounds.setBackground(
            RedCleanerApp.instance,
            R.drawable.clean_tool_btn_7_bg,
            view?.findViewById<FrameLayout>(R.id.flCleanThumbnailsBtn)
        )
    }

    fun showLoading() {
        view?.findViewById<ProgressBar>(R.id.pbTool_3_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.pbTool_3_loadingView)!!.visibility = View.GONE
    }


    /**
     * Rebuilds the bar graph from the given values as percentages of [maxMemory].
     */
    fun updateMemoryChart(
        lRam: Long,
        lRom: Long,
        lSystemMemoryUsed: Long,
        lLocalMemoryUsed: Long,
    ) {
        // Bar order is RAM, ROM, local, system, which differs from the parameter order. Each value
        // is a whole percent of maxMemory rounded up: 2 GiB gives 50, a single byte gives 1, zero
        // gives 0, and anything above maxMemory goes past 100.
        val lChartBarActual = mutableListOf<ChartBar>()
        lChartBarActual.apply {
            this.add(
                ChartBar(
                    0f,
                    (ceil((lRam.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", b_2.b(l0(), R.color.bar_1_color)
                )
            )
            this.add(
                ChartBar(
                    0f,
                    (ceil((lRom.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", b_2.b(l0(), R.color.bar_3_color)
                )
            )
            this.add(
                ChartBar(
                    0f,
                    (ceil((lLocalMemoryUsed.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", b_2.b(l0(), R.color.bar_2_color)
                )
            )
            this.add(
                ChartBar(
                    0f,
                    (ceil((lSystemMemoryUsed.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", b_2.b(l0(), R.color.bar_4_color)
                )
            )
        }

        // The chart may not be bound yet; without this check, reading it would throw.
        if (::mChartMemoryUsed.isInitialized) {
            mChartMemoryUsed.apply {
                bars.clear()
                for (bar in lChartBarActual) {
                    // maxValue only ever grows here, so a smaller set of values keeps the earlier
                    // maximum.
                    maxValue = Math.max(maxValue, bar.value)
                }
                // Place each bar after the previous one and trace the line through their top points
                for (index in lChartBarActual.indices) {
                    val bar = lChartBarActual[index]
                    bar.width = barWidth
                    // Bars sit left to right with a gap before each one; with a width of 40 and a
                    // spacing of 10, x is 10, 60, 110, 160.
                    bar.position.x = bar.width * index + barSpacing * (index + 1)
                    bars.add(bar)
                    val point = bar.topPoint()
                    // The first top point starts the line, and each later one extends it.
                    if (index == 0) {
                        linePath.moveTo(point.x, point.y)
                    } else {
                        linePath.lineTo(point.x, point.y)
                    }
                }
                val height = chartHeight
                // Layout and redraw are skipped while chartHeight is 0.
                if (height != 0) {
                    layoutBars(height)
                    updateCoordinates()
                    postInvalidate()
                }
            }
            mChartMemoryUsed.setHCoordinate(mChartMemoryUsed.dpToPx(22f))
        }
    }


}
