/*
 * Drives the home screen of cleaning tools: one card per scan category, a storage bar chart, and
 * the prompts for storage access. A HomeViewModel state flow, collected while the view exists,
 * feeds each JunkScanUiState into updateState. For each category, updateState moves the card from
 * a spinner to one of two ends: a cleaned button, or a filled card showing size, file count,
 * previews and the path list that CleanToolClickListener later reads. Clean results from the
 * activity-scoped MainToolsUpdateAfterCleanVM go both to the profile statistics and back to the
 * home view model as CleanEvents. onResume and the finished-check handler ask for storage access
 * by Android version and post NoEvent to the view model once access exists. Most view helpers look
 * views up by id on every call and throw if the fragment's view is gone.
 */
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
import chartdata.ChartBar
import ui.MainFragment
import kotlin.math.ceil
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.home.scan.HomeViewModel.JunkScanUiState
import app.transform.ExtraCountTransform
import app.transform.RoundedCornersTransform
import app.video.CleanerUtils
import com.squareup.picasso.Picasso
import java.io.File
import java.util.ArrayList
import java.util.Locale
import androidx.constraintlayout.widget.Group
import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.livedata.MainToolsUpdateAfterCleanVM
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ads.AdPlacement
import app.livedata.ToolsPendingState
import com.google.android.material.card.MaterialCardView
import androidx.core.view.isVisible
import android.content.Context
import androidx.annotation.DrawableRes
import app.home.scan.CleanToolClickListener as ToolClickListener
import styling.BackgroundStyler
import app.consent.PermissionDialogListener
import app.livedata.EventViewModel
import app.navigation.ToolShortcut

/**
 * The lifecycle methods have a set order of duties. onCreate creates viewModel and the
 * clean-result collector. onCreateView starts the empty-placement ad. onViewCreated sets up the
 * chart, the state flow, the shortcut observer and the card clicks. onResume starts the scan only
 * once storage access is there. updateState must not run before onViewCreated, because nearly
 * every branch dereferences the view.
 */
class CleanToolsFragment : MainFragment() {

    companion object {

        const val DEFAULT_TOOL_INDEX = 0
    }

    /**
     * Once true, later resumes skip the deactivate-and-post step. In the code here it is set only
     * once the scan has been started with storage access, on any Android version.
     */
    var scanStarted = false

    /**
     * 4 GiB (4,294,967,296 bytes) is the 100% mark for every bar.
     * Placeholder until onViewCreated replaces it with the view model's totalStorage.
     * As a Float this keeps only about seven significant digits; near 4.29 billion, neighbouring
     * Float values are 256 to 512 apart, so byte counts of that size are rounded.
     */
    var maxMemory: Float = (4 * Math.pow(1024.0, 3.0)).toFloat()
    var isFirstLoad = true

    /**
     * This model is scoped to this fragment, unlike toolsViewModel and profileAppStatistics. It is
     * created first in onCreate because both collectors post to it.
     * Both view models are lateinit and must be assigned before onResume or a permission result
     * arrives, or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HomeViewModel
    lateinit var fileAccessModel: ToolsViewModel
    lateinit var profileAppStatistics: ProfileFragmentVM

    /**
     * The path list of each card, as CleanToolClickListener reads them (updateState writes them).
     * Java sees a list that is not yet assigned as null.
     * Reading any of these lists before it is assigned throws
     * UninitializedPropertyAccessException; check ::audioPaths.isInitialized first if the order
     * of calls is uncertain.
     */
    lateinit var thumbnailPaths: List<String>
    /**
     * Filled only by CheckedAudioFilesResult. The plain CheckedAudioFiles state leaves whatever
     * list was stored before, or leaves the field unassigned. The same holds for every path field
     * below.
     */
    lateinit var audioPaths: List<String>
    /**
     * Filled by CheckedNotInstalledApkResult with the archive paths whose icons were previewed on
     * the not-installed card.
     */
    lateinit var notInstalledApkPaths: List<String>
    /**
     * Filled by CheckedBigFilesResult; the big files card shows no previews, only size and count.
     */
    lateinit var bigFilePaths: List<String>
    /**
     * Filled by CheckedScreenshotsResult after the screenshot previews are queued.
     */
    lateinit var screenshotPaths: List<String>

    /**
     * Filled by CheckedTempFilesResult, after the card's labels are set and its group is shown.
     */
    lateinit var tempFilePaths: List<String>
    /**
     * Filled by CheckedLogFilesResult.
     */
    lateinit var logFilePaths: List<String>
    /**
     * Filled by CheckedDocumentsResult.
     */
    lateinit var documentPaths: List<String>
    /**
     * Filled by CheckedCameraVideosResult.
     */
    lateinit var cameraVideoPaths: List<String>
    /**
     * Filled by CheckedAdsJunkResult.
     */
    lateinit var adsJunkPaths: List<String>
    /**
     * Unlike the others, this is a fresh ArrayList on each CheckedDuplicatedImageResult. It is
     * built from every file name in every duplicate group, in group order, so it holds more
     * entries than the five previews.
     */
    lateinit var duplicatePhotoPaths: MutableList<String>

    /**
     * Filled by CheckedSystemDownloadsResult.
     */
    lateinit var systemDownloadPaths: List<String>

    /**
     * Filled by CheckedOtherVideosResult.
     */
    lateinit var otherVideoPaths: List<String>

    /**
     * Filled by CheckedOldApkResult with the same paths whose archive icons were shown.
     */
    lateinit var oldApkPaths: List<String>

    /**
     * Filled by CheckedArchivesResult.
     */
    lateinit var archivePaths: List<String>

    /** The fragment's view, as the card helpers below name it. */
    val rootView: View? get() = view

    /** Sets a drawable as a view's background (ViewBackgrounds). */
    fun setDrawableBackground(context: Context, @DrawableRes res: Int, view: View?) =
        ViewBackgrounds.setBackground(context, res, view)

    /**
     * Returns the thumbnail card's button to its idle look: label hidden, Lottie animation visible
     * and playing, static icon hidden, normal background. setThumbnailsCleaned is its counterpart,
     * and updateState picks between the two on each thumbnail result.
     */
    fun resetThumbnailCleanButton() {

        // view?. followed by !! throws NullPointerException when called after onDestroyView, as in
        // most helpers of this class.
        view?.findViewById<TextView>(R.id.tvThumbFullCleanedLabel)!!.visibility = View.GONE

        // The animation and the static image take turns on screen: this method shows the animation
        // and hides ivCleanThumbnailsBtn, and setThumbnailsCleaned does the reverse.
        view?.findViewById<LottieAnimationView>(R.id.lavCleanThumbnailsBtn)!!.apply {
            visibility = View.VISIBLE
            playAnimation()
        }
        view?.findViewById<AppCompatImageView>(R.id.ivCleanThumbnailsBtn)!!.visibility = View.GONE
        // The background is set through ViewBackgrounds with the application instance as context.
        // Other helpers reach the same drawable through other background utilities.
        ViewBackgrounds.setBackground(
            RedCleanerApp.instance,
            R.drawable.clean_tool_btn_7_bg,
            view?.findViewById<FrameLayout>(R.id.flCleanThumbnailsBtn)
        )
    }

    /**
     * Spinner of the thumbnail card (pbTool_3), shown by CheckingThumbnails and hidden by both
     * thumbnail result states.
     */
    fun showLoading() {
        view?.findViewById<ProgressBar>(R.id.pbTool_3_loadingView)!!.visibility = View.VISIBLE
    }

    /**
     * Hides the thumbnail spinner. Called before the button state is chosen, so the spinner never
     * shows alongside a filled card.
     */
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
        // Four bars are added in this order: lRam, lRom, lLocalMemoryUsed, lSystemMemoryUsed, each
        // with its own colour. Called from UpdateMemoryUsedGroup, they are useless, media, other,
        // applications. Each percent is ceil(bytes / maxMemory × 100). With maxMemory at 64 GiB,
        // 10 GiB of media gives 15.625 and is drawn as 16. Any non-zero size yields at least 1,
        // and a size above maxMemory gives more than 100.
        val lChartBarActual = mutableListOf<ChartBar>()
        lChartBarActual.apply {
            this.add(
                ChartBar(
                    0f,
                    (ceil((lRam.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", ContextCompat.getColor(requireContext(), R.color.bar_1_color)
                )
            )
            this.add(
                ChartBar(
                    0f,
                    (ceil((lRom.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", ContextCompat.getColor(requireContext(), R.color.bar_3_color)
                )
            )
            this.add(
                ChartBar(
                    0f,
                    (ceil((lLocalMemoryUsed.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", ContextCompat.getColor(requireContext(), R.color.bar_2_color)
                )
            )
            this.add(
                ChartBar(
                    0f,
                    (ceil((lSystemMemoryUsed.toFloat() / maxMemory) * 100f)).toFloat(),
                    "%",
                    "", ContextCompat.getColor(requireContext(), R.color.bar_4_color)
                )
            )
        }

        // memoryChart is assigned only in onViewCreated. A call before that builds the bar list
        // and drops it without drawing.
        if (::memoryChart.isInitialized) {
            memoryChart.apply {
                // bars is emptied on every call, but maxValue is only ever raised by the loop
                // below and never lowered. It therefore keeps the largest percent seen across all
                // calls.
                bars.clear()
                for (bar in lChartBarActual) {
                    maxValue = Math.max(maxValue, bar.value)
                }
                // Place each bar after the previous one and trace the line through their top points
                for (index in lChartBarActual.indices) {
                    val bar = lChartBarActual[index]
                    bar.width = barWidth
                    // x = width × index + spacing × (index + 1). With a bar width of 24 and a
                    // spacing of 10, the four bars start at 10, 44, 78 and 112.
                    bar.position.x = bar.width * index + barSpacing * (index + 1)
                    bars.add(bar)
                    // topPoint is read only after width and x are set, so the line passes through
                    // each bar's final top.
                    val point = bar.topPoint()
                    // The first bar starts the line path and each later bar extends it, drawing
                    // one polyline across the four tops.
                    if (index == 0) {
                        linePath.moveTo(point.x, point.y)
                    } else {
                        linePath.lineTo(point.x, point.y)
                    }
                }
                val height = chartHeight
                // chartHeight is 0 until the chart has been measured. Layout, coordinate update
                // and redraw are then skipped in this call.
                if (height != 0) {
                    layoutBars(height)
                    updateCoordinates()
                    // postInvalidate queues a redraw on the UI thread instead of drawing at once.
                    postInvalidate()
                }
            }
            // Runs on every call that reaches this block, even when the layout step above was
            // skipped.
            memoryChart.setHCoordinate(memoryChart.dpToPx(22f))
        }
    }

    /**
     * Renders one JunkScanUiState. Each category has three states. Checking* hides the card group
     * and shows its spinner. Checked* (already clean) hides group and spinner and shows the
     * full-cleaned button. Checked*Result fills size, count and previews, shows the group and
     * stores the paths. It is called from the uiState collector in onViewCreated on the main
     * thread. The view!! and requireView() calls here throw if the view is gone.
     */
    fun updateState(state: JunkScanUiState) {

        when (state) {
            // Idle changes nothing; every card keeps what it last showed.
            JunkScanUiState.Idle -> {

            }

            // Temp files card (tool 2): the group hides first, so stale numbers are not visible
            // under the spinner.
            JunkScanUiState.CheckingTempFiles -> {
                hideTool2Group()
                showTool2Loading()
            }

            // Nothing left to clean: the card group stays hidden and the button takes the
            // full-cleaned background and label.
            JunkScanUiState.CheckedTempFiles -> {
                hideTool2Group()
                hideTool2Loading()
                setTempFilesCleaned(true)
            }

            is JunkScanUiState.CheckedTempFilesResult -> {

                // The spinner goes first. Then isCleaned() true restores the animated idle button,
                // while false shows the static icon on the normal background without the cleaned
                // label.
                hideTool2Loading()

                if (state.isCleaned()) {
                    resetTempFilesButton()
                } else {
                    setTempFilesCleaned(false)
                }

                // If formatSize gives value 12.34 and measure "MB", the description reads "12.3
                // mb". Locale.US keeps the dot as decimal separator whatever the device locale.
                val hrSize =
                    CleanerUtils.formatSize(state.result().totalSize())

                // The count is passed twice: first to choose the plural form, then as the format
                // argument for the number in the text.
                view!!.findViewById<TextView>(R.id.tvTool_2_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_2_Description).text =
                    String.format(
                        Locale.US,
                        "%.1f %s",
                        hrSize.value,
                        hrSize.measure.lowercase(Locale.US),
                    )

                // The group is shown only after both texts are set, so it never appears with the
                // previous result's numbers.
                showTool2Group()

                // Stored last. A tap on the temp file card before this state arrives finds the
                // previous list or none.
                tempFilePaths = state.result().paths()

            }

            // Thumbnail card (tool 3) uses showLoading and hideLoading, its spinner helpers
            // without a number in their names.
            JunkScanUiState.CheckingThumbnails -> {
                hideTool3Group()
                showLoading()
            }

            JunkScanUiState.CheckedThumbnails -> {
                hideTool3Group()
                hideLoading()
                // Thumbnails already clean: group hidden, spinner hidden, full-cleaned button.
                setThumbnailsCleaned(true)
            }

            is JunkScanUiState.CheckedThumbnailsResult -> {

                hideLoading()

                if (state.isCleaned()) {
                    resetThumbnailCleanButton()
                } else {
                    setThumbnailsCleaned(false)
                }

                view!!.findViewById<TextView>(R.id.tvTool_3_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_3_Description).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // Five preview slots. The fifth is never made visible itself; flLastThumbnail is
                // shown for it instead.
                val thumbIcons = mutableListOf<ImageView>()
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_1))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_2))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_3))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_4))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_5))

                // Hidden before the loop, so a result with four files or fewer leaves the fifth
                // frame hidden.
                view!!.findViewById<FrameLayout>(R.id.flLastThumbnail).visibility = View.GONE

                // Indices 0 to 3 show their own slot, index 4 shows the framed fifth slot, and
                // index 5 stops the loop, so at most five images load. With 12 files the first
                // five load and the counter reads +7; with 150 it reads +99.
                var index = 0
                for (path in state.result().paths()) {

                    // Picasso decodes each file at 100 × 100 px, centre-cropped with rounded
                    // corners. The request only starts at into() below, after the transforms are
                    // added.
                    val builder = Picasso.get().load(File(path))
                    builder.resize(
                        100,
                        100
                    )
                    builder.centerCrop()
                    builder.transform(RoundedCornersTransform(8, 8))

                    if (index < 4) {
                        thumbIcons[index].visibility = View.VISIBLE
                    } else if (index == 4) {

                        // Shown only when a fifth file exists, so the frame and image slot appear
                        // together.
                        view!!.findViewById<FrameLayout>(R.id.flLastThumbnail).visibility = View.VISIBLE

                        // The overlay and counter appear only past five files. With exactly five,
                        // the fifth image is plain, and additionalThumbCnt keeps whatever
                        // visibility it had; hideTool3Group sets it INVISIBLE.
                        if (state.result().paths().size > 5) {
                            builder.transform(ExtraCountTransform(context, 5))

                            view!!.findViewById<TextView>(R.id.additionalThumbCnt).visibility = View.VISIBLE

                            // Files beyond the five previews, e.g. 9 files give 4 and show "+4".
                            var count = state.result().paths().size - 5
                            //max count is 99
                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalThumbCnt).text =
                                String.format(Locale.US, "+%d", count)
                        }
                    } else {
                        // Index 5 or more: the remaining paths are not previewed, though their
                        // count is reflected in the counter.
                        break
                    }

                    // Reached only for indices 0 to 4. The fifth image gets the
                    // ExtraCountTransform added above when there are more than five files.
                    builder.into(thumbIcons[index])
                    ++index
                }

                // Shown after all preview requests are queued; the images themselves arrive later
                // from Picasso.
                showTool3Group()

                // Stored after the card is visible, the order used by every result branch here.
                thumbnailPaths = state.result().paths()

            }

            // Log files card (tool 4): hide its group and show its spinner while scanning.
            JunkScanUiState.CheckingLogFiles -> {
                hideToolFourGroup()
                showToolFourLoading()
            }

            // Log files already clean: the card shows only the full-cleaned button.
            JunkScanUiState.CheckedLogFiles -> {
                hideToolFourGroup()
                hideToolFourLoading()
                updateLogFilesCleanState(true)
            }

            is JunkScanUiState.CheckedLogFilesResult -> {

                // Same order as the other cards: spinner off, then button state, labels, group,
                // paths.
                hideToolFourLoading()

                // isCleaned() true puts the log button back to its playing animation; false shows
                // its static icon without the cleaned label.
                if (state.isCleaned()) {
                    resetLogFilesButton()
                } else {
                    updateLogFilesCleanState(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // For this card the plain label carries the file count and the description carries
                // the size.
                view!!.findViewById<TextView>(R.id.tvTool_4_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_4_Description).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                showToolFourGroup()

                // Read by the log files card's click listener.
                logFilePaths = state.result().paths()

            }

            // Screenshot card (tool 6). Unlike most cards, its button is reset to the animated
            // state before the spinner shows.
            JunkScanUiState.CheckingScreenshots -> {
                hideTool6Group()
                resetScreenshotButton()
                showTool6Loading()
            }

            // Screenshots already clean: group and spinner hidden, full-cleaned button shown.
            JunkScanUiState.CheckedScreenshots -> {
                hideTool6Group()
                hideTool6Loading()
                setScreenshotCleaned(true)
            }

            is JunkScanUiState.CheckedScreenshotsResult -> {

                // Spinner off before the button and labels change.
                hideTool6Loading()

                if (state.isCleaned()) {
                    resetScreenshotButton()
                } else {
                    setScreenshotCleaned(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Here tvTool_6_1_Label takes the count and tvTool_6_Label takes the size, the
                // reverse of the temp file card's label roles.
                view!!.findViewById<TextView>(R.id.tvTool_6_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_6_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // Five screenshot slots. As with thumbnails, the fifth relies on flLastScrIcon and
                // is never made visible itself.
                val iconList = mutableListOf<ImageView>()
                iconList.add(view!!.findViewById(R.id.ivScrIcon_1))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_2))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_3))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_4))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_5))

                // Hidden first so fewer than five screenshots leave the last frame hidden.
                view!!.findViewById<FrameLayout>(R.id.flLastScrIcon).visibility = View.GONE

                var index = 0
                // Same slot rules as the thumbnail loop: slots 0 to 3, framed slot 4, counter "+N"
                // with N = size − 5 capped at 99, stop at index 5.
                for (path in state.result().paths()) {
                    // Screenshot previews are decoded at 200 × 200 px, twice the thumbnail size,
                    // then centre-cropped and rounded.
                    val builder = Picasso.get().load(File(path))
                    builder.resize(
                        200,
                        200,
                    )
                    builder.centerCrop()
                    builder.transform(RoundedCornersTransform(8, 8))

                    if (index < 4) {
                        iconList[index].visibility = View.VISIBLE
                    } else if (index == 4) {

                        // The frame appears only when a fifth screenshot exists.
                        view!!.findViewById<FrameLayout>(R.id.flLastScrIcon).visibility = View.VISIBLE

                        if (state.result().paths().size > 5) {
                            builder.transform(
                                ExtraCountTransform(
                                    context,
                                    5
                                )
                            )

                            view!!.findViewById<TextView>(R.id.additionalScrCnt).visibility = View.VISIBLE

                            // Count of screenshots not previewed; 30 screenshots give "+25".
                            var count = state.result().paths().size - 5
                            //max count is 99
                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalScrCnt).text =
                                String.format(Locale.US, "+%d", count)
                        }
                    } else {
                        // Stops at the sixth screenshot; later paths are only counted.
                        break
                    }

                    // Queues the load for slots 0 to 4 only.
                    builder.into(iconList[index])
                    ++index
                }

                // The screenshot group is shown after previews are queued.
                showTool6Group()

                // Read by the screenshot card's click listener.
                screenshotPaths = state.result().paths()

            }

            // Old APK card (tool 7): group hidden, spinner on.
            JunkScanUiState.CheckingOldApk -> {
                hideToolSevenGroup()
                showOldApkLoading()
            }

            // Old APKs already clean: full-cleaned button only.
            JunkScanUiState.CheckedOldApk -> {
                hideToolSevenGroup()
                hideOldApkLoading()
                updateOldApkCleanState(true)
            }

            is JunkScanUiState.CheckedOldApkResult -> {

                // Spinner off first, as on every result.
                hideOldApkLoading()

                if (state.isCleaned()) {
                    resetOldApkButton()
                } else {
                    updateOldApkCleanState(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // On this card tvTool_7_Label shows the size and tvTool_7_1_Label the count.
                view!!.findViewById<TextView>(R.id.tvTool_7_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_7_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Four APK slots, one fewer than the photo cards. The fourth (index 3) is made
                // visible itself and also shows the flLastApk frame.
                val apkIconList = mutableListOf<ImageView>()
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_1))
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_2))
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_3))
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_4))

                // Hidden before the loop so fewer than four archives leave the frame hidden.
                view!!.findViewById<FrameLayout>(R.id.flLastApk).visibility = View.GONE

                // The application context's PackageManager reads archive files from disk, so no
                // installed package is needed.
                val pm = RedCleanerApp.appContext().packageManager

                var index = 0

                for (apkPath in state.result().paths()) {

                    // Parses the APK at apkPath without installing it; flag 0 asks for no extra
                    // data. A null result leaves icon null, and setImageDrawable(null) later
                    // clears the slot's image.
                    val packageInfo: PackageInfo? = pm.getPackageArchiveInfo(apkPath, 0)

                    var icon: Drawable? = null

                    // Only a parsed archive gives an icon. Unparsed files still take a slot and
                    // count toward the total.
                    if (packageInfo != null) {
                        val appInfo = packageInfo.applicationInfo
                        // Pointing both source paths at the archive lets loadIcon read the icon
                        // from the APK file itself rather than from an installed package.
                        appInfo.sourceDir = apkPath
                        appInfo.publicSourceDir = apkPath
                        icon = appInfo.loadIcon(pm)
                    }

                    // Indices 0 to 2 show their slot. Index 3 shows slot 4, the frame and, beyond
                    // four files, "+N" with N = size − 4 capped at 99, so 6 archives show +2.
                    // Index 4 stops the loop.
                    if (index < 3) {
                        apkIconList[index].visibility = View.VISIBLE
                    } else if (index == 3) {
                        apkIconList[index].visibility = View.VISIBLE

                        view!!.findViewById<FrameLayout>(R.id.flLastApk).visibility = View.VISIBLE

                        if (state.result().paths().size > 4) {

                            // Archives not previewed; 103 archives give 99, shown as "+99".
                            var count = state.result().paths().size - 4

                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalApkCnt).apply {
                                this.visibility = View.VISIBLE
                                this.text = String.format(Locale.US, "+%d", count)
                            }
                        }
                    } else {
                        // The icon of every later archive is never loaded, so their parsing is
                        // skipped too.
                        break
                    }

                    // Runs for indices 0 to 3. The icon is set directly, without Picasso, since it
                    // is already a Drawable.
                    apkIconList[index].setImageDrawable(icon)
                    ++index
                }

                // Group shown after all four icons are set.
                showToolSevenGroup()

                // Read by the old APK card's click listener.
                oldApkPaths = state.result().paths()

            }

            // Not-installed APK card (tool 8): group hidden and spinner on while scanning.
            JunkScanUiState.CheckingNotInstalledApk -> {
                hideToolEightGroup()
                showToolEightLoading()
            }

            // Nothing to clean: full-cleaned button shown without the card group.
            JunkScanUiState.CheckedNotInstalledApk -> {
                hideToolEightGroup()
                hideToolEightLoading()
                updateNIApkCleanState(true)
            }

            is JunkScanUiState.CheckedNotInstalledApkResult -> {

                // Spinner off before choosing the button look.
                hideToolEightLoading()

                if (state.isCleaned()) {
                    resetNIApkButton()
                } else {
                    updateNIApkCleanState(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Size in tvTool_8_Label, count in tvTool_8_1_Label, as on the old APK card.
                view!!.findViewById<TextView>(R.id.tvTool_8_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_8_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Same four-slot layout as the old APK card.
                val niapkIconList = mutableListOf<ImageView>()
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_1))
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_2))
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_3))
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_4))

                // A second PackageManager reference for this branch, also from the application
                // context.
                val pma = RedCleanerApp.appContext().packageManager

                // Hidden first, so three or fewer archives leave the last frame hidden.
                view!!.findViewById<FrameLayout>(R.id.flLastNIApk).visibility = View.GONE

                var ind = 0
                for (path in state.result().paths()) {

                    // Starts null, so an archive whose parsing throws is treated like one that
                    // returns null.
                    var packageInfo: PackageInfo? = null

                    // Any exception from parsing is swallowed, and the loop goes on with the next
                    // path.
                    try {
                        packageInfo = pma.getPackageArchiveInfo(path, 0)
                    } catch (e: Exception) {
                        // an archive that can't be parsed is shown without an icon
                    }

                    var ico: Drawable? = null

                    // Same icon loading as the old APK branch: source paths set to the archive
                    // file, then loadIcon.
                    if (packageInfo != null) {
                        val appInfo = packageInfo.applicationInfo
                        appInfo.sourceDir = path
                        appInfo.publicSourceDir = path
                        ico = appInfo.loadIcon(pma)
                    }

                    // Slot rules match the old APK branch: 0 to 2 plain, 3 with frame and counter,
                    // 4 stops.
                    if (ind < 3) {
                        niapkIconList[ind].visibility = View.VISIBLE

                    } else if (ind == 3) {

                        niapkIconList[ind].visibility = View.VISIBLE

                        view!!.findViewById<FrameLayout>(R.id.flLastNIApk).visibility = View.VISIBLE

                        if (state.result().paths().size > 4) {

                            // Uncovered archives: 5 archives give "+1".
                            var count = state.result().paths().size - 4

                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalNIApkCnt).apply {
                                this.visibility = View.VISIBLE
                                this.text = String.format(Locale.US, "+%d", count)
                            }
                        }
                    } else {
                        // Stops at the fifth archive.
                        break
                    }

                    // A null ico clears the slot, so an unreadable archive shows an empty but
                    // visible slot.
                    niapkIconList[ind].setImageDrawable(ico)
                    ++ind
                }

                // Group visible after the icons are set.
                showToolEightGroup()

                // Read by the not-installed APK card's click listener.
                notInstalledApkPaths = state.result().paths()

            }

            // Big files card (tool 9): no previews, only size and count.
            JunkScanUiState.CheckingBigFiles -> {
                hideTool9Group()
                showTool9Loading()
            }

            // Big files already clean: full-cleaned button, group hidden.
            JunkScanUiState.CheckedBigFiles -> {
                hideTool9Group()
                hideTool9Loading()
                updateBigFilesButton(true)
            }

            is JunkScanUiState.CheckedBigFilesResult -> {

                // Spinner off first.
                hideTool9Loading()

                if (state.isCleaned()) {
                    resetBigFilesButton()
                } else {
                    updateBigFilesButton(false)
                }

                // 3.5 GiB, if formatSize reports it as 3.5 and "GB", prints as "3.5 gb".
                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_9_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_9_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Showing Tool_9_Group is what openShortcutCard waits for before opening the big
                // files list from a notification shortcut.
                showTool9Group()

                // Read by the big files card's click listener.
                bigFilePaths = state.result().paths()

            }

            // System downloads card (tool 10): hide group, show spinner.
            JunkScanUiState.CheckingSystemDownloads -> {
                hideTool10Group()
                showTool10Loading()
            }

            // Already clean: full-cleaned button shown.
            JunkScanUiState.CheckedSystemDownloads -> {
                hideTool10Group()
                hideTool10Loading()
                setSysDownloadCleaned(true)
            }

            is JunkScanUiState.CheckedSystemDownloadsResult -> {

                // Spinner off before the button state.
                hideTool10Loading()

                if (state.isCleaned()) {
                    resetSysDownloadButton()
                } else {
                    setSysDownloadCleaned(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Size in the plain label, count in the _1_ label.
                view!!.findViewById<TextView>(R.id.tvTool_10_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_10_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Shown once both labels are set.
                showTool10Group()

                // Read by the system downloads card's click listener.
                systemDownloadPaths = state.result().paths()

            }

            // Archives card (tool 11): group hidden, spinner on.
            JunkScanUiState.CheckingArchives -> {
                hideTool11Group()
                showTool11Loading()
            }

            // Archives already clean: full-cleaned button.
            JunkScanUiState.CheckedArchives -> {
                hideTool11Group()
                hideTool11Loading()
                updateArchivesButton(true)
            }

            is JunkScanUiState.CheckedArchivesResult -> {

                // Spinner off first.
                hideTool11Loading()

                if (state.isCleaned()) {
                    resetArchivesButton()
                } else {
                    updateArchivesButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Count in the label, size in the description, as on the temp file and log cards.
                view!!.findViewById<TextView>(R.id.tvTool_11_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_11_Description).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // Group shown after both texts are written.
                showTool11Group()

                // Read by the archives card's click listener.
                archivePaths = state.result().paths()

            }

            // Documents card (tool 12): group hidden, spinner on.
            JunkScanUiState.CheckingDocuments -> {
                hideTool12Group()
                showTool12Loading()
            }

            // Documents already clean: full-cleaned button.
            JunkScanUiState.CheckedDocuments -> {
                hideTool12Group()
                hideTool12Loading()
                updateDocumentsButton(true)
            }

            is JunkScanUiState.CheckedDocumentsResult -> {

                // Spinner off first.
                hideTool12Loading()

                if (state.isCleaned()) {
                    resetDocumentsButton()
                } else {
                    updateDocumentsButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Count in the label and size in the description.
                view!!.findViewById<TextView>(R.id.tvTool_12_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_12_Description).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // Group shown after the labels.
                showTool12Group()

                // Read by the documents card's click listener.
                documentPaths = state.result().paths()

            }

            // Audio card (tool 14): group hidden, spinner on.
            JunkScanUiState.CheckingAudioFiles -> {
                hideTool14Group()
                showTool14Loading()
            }

            // Audio already clean: full-cleaned button.
            JunkScanUiState.CheckedAudioFiles -> {
                hideTool14Group()
                hideTool14Loading()
                updateAudioFilesButton(true)
            }

            is JunkScanUiState.CheckedAudioFilesResult -> {

                // Spinner off first.
                hideTool14Loading()

                if (state.isCleaned()) {
                    resetAudioFilesButton()
                } else {
                    updateAudioFilesButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Size in the plain label and count in the _1_ label.
                view!!.findViewById<TextView>(R.id.tvTool_14_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_14_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Group shown after the labels.
                showTool14Group()

                // Read by the audio card's click listener.
                audioPaths = state.result().paths()

            }

            // Camera videos card (tool 15): group hidden, spinner on.
            JunkScanUiState.CheckingCameraVideos -> {
                hideTool15Group()
                showTool15Loading()
            }

            // Camera videos already clean: full-cleaned button.
            JunkScanUiState.CheckedCameraVideos -> {
                hideTool15Group()
                hideTool15Loading()
                updateCameraVideoButton(true)
            }

            is JunkScanUiState.CheckedCameraVideosResult -> {

                // Spinner off first.
                hideTool15Loading()

                if (state.isCleaned()) {
                    resetCameraVideoButton()
                } else {
                    updateCameraVideoButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Size in the plain label, count in the _1_ label.
                view!!.findViewById<TextView>(R.id.tvTool_15_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_15_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Group shown after the labels.
                showTool15Group()

                // Read by the camera video card's click listener.
                cameraVideoPaths = state.result().paths()

            }

            // Other videos card (tool 16): group hidden, spinner on.
            JunkScanUiState.CheckingOtherVideos -> {
                hideTool16Group()
                showTool16Loading()
            }

            // Other videos already clean: full-cleaned button.
            JunkScanUiState.CheckedOtherVideos -> {
                hideTool16Group()
                hideTool16Loading()
                setOtherVideoCleaned(true)
            }

            is JunkScanUiState.CheckedOtherVideosResult -> {

                // Spinner off first.
                hideTool16Loading()

                if (state.isCleaned()) {
                    resetOtherVideoButton()
                } else {
                    setOtherVideoCleaned(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Size in the plain label, count in the _1_ label.
                view!!.findViewById<TextView>(R.id.tvTool_16_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_16_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Group shown after the labels.
                showTool16Group()

                // Read by the other videos card's click listener.
                otherVideoPaths = state.result().paths()

            }

            // Cache card (tool 1). hideTool1Group also clears the four app names and icons, so
            // nothing from the last result shows.
            JunkScanUiState.CheckingCacheMemory -> {
                hideTool1Group()
                showTool1Loading()
            }

            // Cache already clean: full-cleaned button.
            JunkScanUiState.CheckedCacheMemory -> {
                hideTool1Group()
                hideTool1Loading()
                updateCacheMemoryButton(true)
            }

            is JunkScanUiState.CheckedCacheMemoryResult -> {

                // Spinner off first.
                hideTool1Loading()

                // Cleaned restores the playing animation through resetCleanCacheButton; otherwise
                // the static icon on the normal background.
                if (state.isCleaned()) {
                    resetCleanCacheButton()
                } else {
                    updateCacheMemoryButton(false)
                }

                // Here the result is a list of per-app items, and both totals are sums. Apps
                // holding 10, 5 and 2 files give 17 files, and the size is the sum of the three
                // sizes as a Long.
                var totalSize = 0L
                var fileCount = 0
                for (item in state.result()) {
                    totalSize += item.totalSize()
                    fileCount += item.paths().size
                }

                // One formatted size for all apps together.
                val hrSize = CleanerUtils.formatSize(totalSize)

                view!!.findViewById<TextView>(R.id.tvTool_1_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // The count is the summed file count, not the number of apps.
                view!!.findViewById<TextView>(R.id.tvTool_1_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        fileCount,
                        fileCount,
                    )

                // Four icon slots with a name under each, filled from the first four items.
                val appIconList = mutableListOf<ImageView>()
                appIconList.add(view!!.findViewById(R.id.ivAppIcon_1))
                appIconList.add(view!!.findViewById(R.id.ivAppIcon_2))
                appIconList.add(view!!.findViewById(R.id.ivAppIcon_3))
                appIconList.add(view!!.findViewById(R.id.ivAppIcon_4))

                val appNameList = mutableListOf<TextView>()
                appNameList.add(view!!.findViewById(R.id.tvAppName_1))
                appNameList.add(view!!.findViewById(R.id.tvAppName_2))
                appNameList.add(view!!.findViewById(R.id.tvAppName_3))
                appNameList.add(view!!.findViewById(R.id.tvAppName_4))

                // Hidden first, so three apps or fewer leave the last frame hidden.
                view!!.findViewById<FrameLayout>(R.id.flLastAppIcon).visibility = View.GONE

                // Indices 0 to 2 set name and icon, index 3 also shows the frame, and index 4
                // stops the loop.
                var index = 0
                for (item in state.result()) {

                    if (index < 3) {
                        appNameList[index].text = item.name()
                        appIconList[index].visibility = View.VISIBLE
                    } else if (index == 3) {
                        appNameList[index].text = item.name()
                        appIconList[index].visibility = View.VISIBLE

                        view!!.findViewById<FrameLayout>(R.id.flLastAppIcon).visibility = View.VISIBLE

                        // This counter counts apps beyond four, not files: 6 apps show "+2" even
                        // if they hold hundreds of files.
                        if (state.result().size > 4) {

                            view!!.findViewById<TextView>(R.id.additionalAppCnt).visibility = View.VISIBLE

                            // Apps not shown, capped at 99 below; 120 apps show "+99".
                            var count = state.result().size - 4

                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalAppCnt).text =
                                String.format(Locale.US, "+%d", count)
                        }
                    } else {
                        break
                    }

                    // item.icon() is assigned only for indices 0 to 3.
                    appIconList[index].setImageDrawable(item.icon())
                    ++index
                }

                // The cache group is shown once names and icons are set.
                showTool1Group()

            }

            // Ads junk card (tool 5): group hidden, spinner on.
            JunkScanUiState.CheckingAdsJunk -> {
                hideTool5Group()
                showTool5Loading()
            }

            // Ads junk already clean: full-cleaned button.
            JunkScanUiState.CheckedAdsJunk -> {
                hideTool5Group()
                hideTool5Loading()
                updateAdsJunkButton(true)
            }

            is JunkScanUiState.CheckedAdsJunkResult -> {

                // Spinner off first.
                hideTool5Loading()

                if (state.isCleaned()) {
                    resetAdsJunkButton()
                } else {
                    updateAdsJunkButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Count in the label and size in the description.
                view!!.findViewById<TextView>(R.id.tvTool_5_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_5_Description).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // Group shown after the labels.
                showTool5Group()

                // Read by the ads junk card's click listener.
                adsJunkPaths = state.result().paths()

            }

            // Duplicate photo card (tool 17). As with screenshots, its button is reset to the
            // animation before the spinner appears.
            JunkScanUiState.CheckingDuplicatedImage -> {
                hideTool17Group()
                resetDuplicatedPhotosButton()
                showTool17Loading()
            }

            // No duplicates left: full-cleaned button with the group hidden.
            JunkScanUiState.CheckedDuplicatedImage -> {
                hideTool17Group()
                hideTool17Loading()
                updateDuplicatedPhotosButton(true)
            }

            is JunkScanUiState.CheckedDuplicatedImageResult -> {

                // Spinner off first.
                hideTool17Loading()

                if (state.isCleaned()) {
                    resetDuplicatedPhotosButton()
                } else {
                    updateDuplicatedPhotosButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // fileCount() gives the count here, as this result is grouped rather than a flat
                // path list.
                view!!.findViewById<TextView>(R.id.tvTool_17_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().fileCount(),
                        state.result().fileCount(),
                    )

                view!!.findViewById<TextView>(R.id.tvTool_17_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // Five preview slots; the fifth depends on flLastDPhotoIcon, as on the other photo
                // cards.
                val photoIconList = mutableListOf<ImageView>()
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_1))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_2))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_3))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_4))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_5))

                // Hidden first, so fewer than five previews leave the last frame hidden.
                view!!.findViewById<FrameLayout>(R.id.flLastDPhotoIcon).visibility = View.GONE

                // whole groups are taken until at least five previews are collected
                val fileList = ArrayList<String>()
                // Groups of 3 and 4 give 7 names. The check after the second group stops the loop,
                // and the drawing loop below uses only the first five. A single group of 12 adds
                // all 12 names.
                var collected = 0
                for (group in state.result().groups()) {
                    for (item in group) {
                        // The item's name is used as its file path, both for Picasso here and for
                        // duplicatePhotoPaths below.
                        fileList.add(item.name())
                        collected++
                    }
                    if (collected >= 5) {
                        break
                    }
                }

                var index = 0
                // Same slot rules as the thumbnail loop over the collected names: 0 to 3 plain, 4
                // framed, 5 stops.
                for (path in fileList) {
                    val builder = Picasso.get().load(File(path))
                    builder.resize(
                        200,
                        200,
                    )
                    builder.centerCrop()
                    builder.transform(RoundedCornersTransform(8, 8))

                    if (index < 4) {
                        photoIconList[index].visibility = View.VISIBLE
                    } else if (index == 4) {

                        view!!.findViewById<FrameLayout>(R.id.flLastDPhotoIcon).visibility = View.VISIBLE

                        // The counter uses fileCount() for the whole result, not the collected
                        // list, so a fileCount() of 17 shows "+12".
                        if (state.result().fileCount() > 5) {
                            builder.transform(ExtraCountTransform(context, 5))

                            view!!.findViewById<TextView>(R.id.additionalDPhotoCnt).visibility = View.VISIBLE

                            var count = state.result().fileCount() - 5
                            //max count is 99
                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalDPhotoCnt).text =
                                String.format(Locale.US, "+%d", count)
                        }
                    } else {
                        // Stops at the sixth collected name.
                        break
                    }

                    // Loads only the first five collected names at 200 × 200 px.
                    builder.into(photoIconList[index])
                    ++index
                }

                // Tool_17_Group becoming visible lets openShortcutCard open the duplicate photos
                // list from a notification shortcut.
                showTool17Group()

                // Rebuilt from scratch on every result, so names from an earlier scan do not
                // remain.
                duplicatePhotoPaths = ArrayList()
                for (group in state.result().groups()) {
                    for (item in group) {
                        duplicatePhotoPaths.add(item.name())
                    }
                }

            }

            is JunkScanUiState.UpdateMemoryUsedGroup -> {

                // context is null once the fragment is detached, and this whole state is then
                // skipped. The ?. lookups below also tolerate a missing view.
                if (context != null) {

                    // Each of the four parts is formatted separately with the same "%.1f %s"
                    // pattern.
                    val uselessSize = CleanerUtils.formatSize(state.usage().uselessSize())

                    view?.findViewById<TextView>(R.id.tvUselessSize)?.text = String.format(
                        Locale.US,
                        "%.1f %s",
                        uselessSize.value,
                        uselessSize.measure.lowercase(Locale.US),
                    )

                    val mediaSize = CleanerUtils.formatSize(state.usage().mediaSize())

                    view?.findViewById<TextView>(R.id.tvMediaSize)?.text = String.format(
                        Locale.US,
                        "%.1f %s",
                        mediaSize.value,
                        mediaSize.measure.lowercase(Locale.US),
                    )

                    val applicationsSize = CleanerUtils.formatSize(state.usage().applicationsSize())

                    view?.findViewById<TextView>(R.id.tvApplicationsSize)?.text = String.format(
                        Locale.US,
                        "%.1f %s",
                        applicationsSize.value,
                        applicationsSize.measure.lowercase(Locale.US),
                    )

                    val otherSize = CleanerUtils.formatSize(state.usage().otherSize())

                    view?.findViewById<TextView>(R.id.tvOtherSize)?.text = String.format(
                        Locale.US,
                        "%.1f %s",
                        otherSize.value,
                        otherSize.measure.lowercase(Locale.US),
                    )

                    // The total is the plain sum of the four parts, so it agrees with the labels
                    // above: 1 + 5 + 8 + 2 GiB gives 16 GiB.
                    val usedSize = CleanerUtils.formatSize(
                        state.usage().uselessSize() +
                                state.usage().mediaSize() +
                                state.usage().applicationsSize() +
                                state.usage().otherSize()
                    )

                    view?.findViewById<TextView>(R.id.tvMemoryUsedBlockSize)?.text = String.format(
                        Locale.US,
                        "%.1f %s",
                        usedSize.value,
                        usedSize.measure.lowercase(Locale.US),
                    )

                    // Argument order maps to the bars: useless, then media, then, by the order
                    // inside updateMemoryChart, other, then applications.
                    updateMemoryChart(
                        state.usage().uselessSize(),
                        state.usage().mediaSize(),
                        state.usage().applicationsSize(),
                        state.usage().otherSize()
                    )
                }

            }

            is JunkScanUiState.UpdateMemoryCleaned -> {

                // percent() is written as its plain string form, with no "%" sign added here.
                view?.findViewById<TextView>(R.id.tvMemoryCleanedBlockTitle)?.text =
                    state.memory().percent().toString()

                // Shows cleanedNumber.currentCleanedNumber over a fixed 17, e.g. "5/17".
                view?.findViewById<TextView>(R.id.tvMemoryCleanedBlockSize)?.text = "" + state.cleanedNumber.currentCleanedNumber + "/17"

                // The cleaned space block stays visible from the first memory-cleaned state on;
                // nothing in this class hides it again.
                view!!.findViewById<ConstraintLayout>(R.id.clCleanedSpace).visibility = View.VISIBLE

                val hrSize = CleanerUtils.formatSize(state.cleanedSize())

                view!!.findViewById<TextView>(R.id.tvCleanedSpaceSize).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                // The same percent() value drives the progress bar.
                view!!.findViewById<ProgressBar>(R.id.pbCleanedSpace).progress = state.memory().percent()

            }

            // Installed apps card (tool 0): group hidden, button back to its animation, spinner
            // on.
            JunkScanUiState.CheckingInstalledApp -> {
                hideTool0Group()
                resetCleanAllButton()
                showToolZeroLoading()
            }

            // Installed apps already clean: static icon on the clean_tool_btn_10_bg background.
            JunkScanUiState.CheckedInstalledApp -> {
                hideTool0Group()
                hideToolZeroLoading()
                updateAllApplicationButton(true)
            }

            is JunkScanUiState.CheckedInstalledAppResult -> {

                // Spinner off first.
                hideToolZeroLoading()

                // Cleaned resets the all-application button; otherwise the static icon on
                // clean_tool_btn_12_bg.
                if (state.isCleaned()) {
                    resetCleanAllButton()
                } else {
                    updateAllApplicationButton(false)
                }

                val hrSize = CleanerUtils.formatSize(state.result().totalSize())

                // Size in the plain label and count in the _1_ label.
                view!!.findViewById<TextView>(R.id.tvTool_0_Label).text = String.format(
                    Locale.US,
                    "%.1f %s",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_0_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        state.result().paths().size,
                        state.result().paths().size,
                    )

                // Group shown after the labels.
                showTool0Group()

            }

            is JunkScanUiState.UpdateUselessToolNeedCleanIcon -> {
                // Alert icon on the useless files block: VISIBLE when cleaning is needed, GONE
                // otherwise, so it takes no space when hidden.
                if (state.needsCleaning()) {
                    view!!.findViewById<AppCompatImageView>(R.id.ivUselessFileAlertIcon).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<AppCompatImageView>(R.id.ivUselessFileAlertIcon).visibility = View.GONE
                }
            }

            else -> {
            }
        }

    }

    // Shows and hides the clean tool cards, their loading indicators and their clean buttons.

    fun showTool5Group() {
        // A Group sets the visibility of all views it references, so the ads junk card's labels
        // and button appear together.
        rootView?.findViewById<Group>(R.id.Tool_5_Group)!!.visibility = View.VISIBLE
    }

    /**
     * GONE on the group removes the card's content from layout while the spinner takes its place.
     */
    fun hideTool5Group() {
        rootView?.findViewById<Group>(R.id.Tool_5_Group)!!.visibility = View.GONE
    }

    /**
     * true gives static icon, full-cleaned background and "full cleaned" label. false gives static
     * icon and normal background with the label hidden. Either way the animation is hidden and
     * paused.
     */
    fun updateAdsJunkButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!.pauseAnimation()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAdsJunkBtn)!!.visibility = View.VISIBLE

        if (isFullCleaned) {
            // The ads junk button's background uses BackgroundUtils with the application context.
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
            // calling pauseAnimation() rather than playAnimation().
            BackgroundUtils.applyBackground(
                RedCleanerApp.appContext,
                R.drawable.clean_tool_btn_7_bg,
                rootView?.findViewById<FrameLayout>(R.id.flCleanAdsJunkBtn)
            )
        }
    }

    /**
     * Idle look for the ads junk button: label hidden, animation visible and playing, static icon
     * hidden, normal background. Called when a result reports isCleaned().
     */
    fun resetAdsJunkButton() {
        rootView?.findViewById<TextView>(R.id.tvAdsJunkFullCleanedLabel)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAdsJunkBtn)!!
            .playAnimation()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAdsJunkBtn)!!.visibility = View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanAdsJunkBtn)
        )
    }

    /**
     * Ads junk spinner, shown only during CheckingAdsJunk.
     */
    fun showTool5Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_5_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool5Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_5_loadingView)!!.visibility = View.GONE
    }

    /**
     * Archives card content, shown only by CheckedArchivesResult.
     */
    fun showTool11Group() {
        rootView?.findViewById<Group>(R.id.Tool_11_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool11Group() {
        rootView?.findViewById<Group>(R.id.Tool_11_Group)!!.visibility = View.GONE
    }

    /**
     * Archives button after a scan: static icon, with background and label by isFullCleaned. true
     * comes from CheckedArchives and false from a result that is not cleaned.
     */
    fun updateArchivesButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!.pauseAnimation()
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

    /**
     * Archives button back to its playing animation with the normal background; no full-cleaned
     * label.
     */
    fun resetArchivesButton() {
        rootView?.findViewById<TextView>(R.id.tvArchivesFullCleanedLabel)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanArchivesBtn)!!
            .playAnimation()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanArchivesBtn)!!.visibility =
            View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanArchivesBtn)
        )
    }

    /**
     * Archives spinner, shown only during CheckingArchives.
     */
    fun showTool11Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_11_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool11Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_11_loadingView)!!.visibility = View.GONE
    }

    /**
     * Audio card content, shown only by CheckedAudioFilesResult.
     */
    fun showTool14Group() {
        rootView?.findViewById<Group>(R.id.Tool_14_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool14Group() {
        rootView?.findViewById<Group>(R.id.Tool_14_Group)!!.visibility = View.GONE
    }

    /**
     * Audio button after a scan: static icon, with background and label by isFullCleaned. The
     * frame id used here is flCleanAudioFileBtn.
     */
    fun updateAudioFilesButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!.pauseAnimation()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAudioFilesBtn)!!.visibility =
            View.VISIBLE

        if (isFullCleaned) {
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

    /**
     * Audio button back to its playing animation, label hidden and normal background.
     */
    fun resetAudioFilesButton() {
        rootView?.findViewById<TextView>(R.id.tvAudioFullCleanedLabel)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanAudioFilesBtn)!!
            .playAnimation()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanAudioFilesBtn)!!.visibility =
            View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanAudioFileBtn)
        )
    }

    /**
     * Audio spinner, shown during CheckingAudioFiles.
     */
    fun showTool14Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_14_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool14Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_14_loadingView)!!.visibility = View.GONE
    }

    /**
     * Big files card content; its visibility also gates the big files notification shortcut.
     */
    fun showTool9Group() {
        rootView?.findViewById<Group>(R.id.Tool_9_Group)!!.visibility = View.VISIBLE
    }

    fun hideTool9Group() {
        rootView?.findViewById<Group>(R.id.Tool_9_Group)!!.visibility = View.GONE
    }

    /**
     * Big files button after a scan: static icon, and the full-cleaned background and label only
     * when isFullCleaned.
     */
    fun updateBigFilesButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!.pauseAnimation()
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

    /**
     * Big files button back to the animation with the normal background.
     */
    fun resetBigFilesButton() {
        rootView?.findViewById<TextView>(R.id.tvBigFileFullCleanedLabel)!!.visibility = View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanBigFilesBtn)!!
            .playAnimation()
        rootView?.findViewById<AppCompatImageView>(R.id.ivCleanBigFilesBtn)!!.visibility = View.GONE
        BackgroundUtils.applyBackground(
            RedCleanerApp.appContext,
            R.drawable.clean_tool_btn_7_bg,
            rootView?.findViewById<FrameLayout>(R.id.flCleanBigFileBtn)
        )
    }

    /**
     * Big files spinner, shown during CheckingBigFiles.
     */
    fun showTool9Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_9_loadingView)!!.visibility = View.VISIBLE
    }

    fun hideTool9Loading() {
        rootView?.findViewById<ProgressBar>(R.id.pbTool_9_loadingView)!!.visibility = View.GONE
    }

    /**
     * Cache card content, shown only by CheckedCacheMemoryResult.
     */
    fun showTool1Group() {
        rootView?.findViewById<Group>(R.id.Tool_1_Group)!!.visibility = View.VISIBLE
    }

    /**
     * Besides hiding the group, it resets the four app slots and the app counter. INVISIBLE keeps
     * their layout space, and the names are emptied so a smaller next result shows no leftovers.
     */
    fun hideTool1Group() {
        rootView?.findViewById<Group>(R.id.Tool_1_Group)!!.visibility = View.GONE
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
     * Cache button after a scan: static icon, with the full-cleaned background and
     * tvCMFullCleanedLabel only when isFullCleaned.
     */
    fun updateCacheMemoryButton(isFullCleaned: Boolean) {
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.pauseAnimation()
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

    /**
     * Creates the fragment-scoped HomeViewModel, then collects clean results from the
     * activity-scoped MainToolsUpdateAfterCleanVM. Last it fetches the activity-scoped tools and
     * profile view models. The collector runs in lifecycleScope, so it lives for the whole
     * fragment, past view destruction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        // Taken from the activity, so every fragment of that activity shares this instance and its
        // events.
        val updateAfterCleanVM =
            ViewModelProvider(requireActivity()).get(MainToolsUpdateAfterCleanVM::class.java)
        // For each Checked* event the cleaned size goes two ways, in this order: UpdateCleanedSize
        // to the profile statistics, then the matching CleanEvent to this fragment's view model.
        updateAfterCleanVM.uiState.onEach { state: MainToolsUpdateAfterCleanVM.CheckEvent ->
            when (state) {
                // CheckStarted is received but needs no action here.
                MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted -> {
                }
                MainToolsUpdateAfterCleanVM.CheckEvent.CheckIdle -> {
                    // CheckIdle posts NoEvent, the same event that onResume and a granted
                    // permission post.
                    viewModel.events.offer(HomeViewModel.CleanEvent.NoEvent)
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedScreenshots -> {
                    // trySend returns at once without suspending, and its result is not checked.
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    // offer hands the event to this fragment's view model without suspending,
                    // inside the collector.
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckScreenshots(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedThumbnails -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckThumbnails(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedTempFiles -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckTempFiles(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedLogFiles -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckLogFiles(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedCacheMemory -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckCacheMemory(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAdsJunk -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckAdsJunk(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAudioFiles -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckAudioFiles(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedDocuments -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckDocuments(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedArchives -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckArchives(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedBigFiles -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckBigFiles(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedCameraVideos -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckCameraVideos(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedOtherVideos -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckOtherVideos(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedDuplicateImage -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckDuplicatedImages(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedOldApk -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckOldApk(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedSystemDownloads -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckSystemDownloads(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedNotInstalledApk -> {
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckNotInstalledApk(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAppManager -> {
                    // The app manager result maps to CheckInstalledApp, the installed apps card's
                    // event.
                    profileAppStatistics.events.trySend(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CheckInstalledApp(
                            state.cleanedSize
                        )
                    )
                }
                // After a check finishes, storage access is asked for again if it is missing; the
                // path depends on the Android version and the rationale flag.
                MainToolsUpdateAfterCleanVM.CheckEvent.CheckFinished -> {
                    // activity is null once detached, and then nothing is asked.
                    activity?.let { activity ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Android 11 and later: the dialog appears on every CheckFinished
                            // while all-files access is missing, since no flag gates it here.
                            if (!Environment.isExternalStorageManager()) {
                                // The positive button hands code 2 to PermissionDialogListener,
                                // and the negative button uses CancelListener.
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(R.string.usageAccessPermissionsRequestTitle)
                                    .setMessage(R.string.allFileAccessPermissionsRequestMessage)
                                    .setPositiveButton(
                                        R.string.usageAccessPermissionsRequestPositiveButton,
                                        PermissionDialogListener(this, 2)
                                    )
                                    .setNegativeButton(
                                        R.string.usageAccessPermissionsRequestNegativeButton,
                                        CancelListener
                                    )
                                builder.create().show()
                            }
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            // Request only on every other attempt
                            if (finishedCheckPrompt) {
                                // finishedCheckPrompt works as an alternating flag here. It starts
                                // true, so the first finished check asks for the permission, the
                                // next one skips, and so on.
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    1001
                                )
                                // After asking, the next CheckFinished with a rationale will skip.
                                finishedCheckPrompt = false
                            } else {
                                // Re-arms the request for the following CheckFinished.
                                finishedCheckPrompt = true
                            }
                        } else {
                            // Open the app's settings page
                            val appPackageName = RedCleanerApp.appPackageName
                            // The "package:" scheme with this app's package name opens its own
                            // details page.
                            val uri = Uri.parse("package:$appPackageName")
                            val intent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
                                    addCategory(Intent.CATEGORY_DEFAULT)
                                }
                            // resolveActivity checks that some activity handles the intent, which
                            // avoids ActivityNotFoundException from startActivityForResult.
                            if (intent.resolveActivity(activity.packageManager) != null) {
                                // Uses request code 1002, which onRequestPermissionsResult does
                                // not handle, as it only covers 1001.
                                startActivityForResult(
                                    intent,
                                    1002
                                )
                            }
                        }
                    }
                }
            }
        }.launchIn(lifecycleScope)

        // Activity-scoped, so the same instance is shared with other screens of the activity.
        toolsViewModel = ViewModelProvider(requireActivity()).get(ToolsViewModel::class.java)
        // profileAppStatistics is assigned here, after the collector above is launched; the
        // collector reads it only when a Checked* event arrives.
        profileAppStatistics = ViewModelProvider(requireActivity()).get(ProfileFragmentVM::class.java)
    }

    /**
     * Cache button back to the playing animation with the normal background, through
     * RedCleanerApp.applyBackground rather than the helper used by updateCacheMemoryButton.
     */
    fun resetCleanCacheButton() {
        view?.findViewById<TextView>(R.id.tvCMFullCleanedLabel)!!.visibility = View.GONE
        view?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.visibility = View.VISIBLE
        view?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.playAnimation()
        view?.findViewById<AppCompatImageView>(R.id.ivCleanCacheMemoryBtn)!!.visibility = View.GONE
        val layout = view?.findViewById<FrameLayout>(R.id.flCleanCacheMemoryBtn)
        RedCleanerApp.applyBackground(R.drawable.clean_tool_btn_7_bg, layout)
    }

    /**
     * Activity-scoped; ViewModelProvider(requireActivity()) returns the same instance to every
     * caller in that activity.
     */
    lateinit var toolsViewModel: ToolsViewModel

    /**
     * True means the next eligible finished check on pre-Android 11 devices will request
     * WRITE_EXTERNAL_STORAGE. It flips after every such check. onResume keeps its own flag,
     * resumeStoragePrompt, so the two prompts do not flip each other.
     */
    var finishedCheckPrompt: Boolean = true

    // Home screen fragment that drives the cleaning tools: the per-tool group and loading visuals,
    // the camera video, documents, duplicate photo and all-application buttons, and the storage
    // permission checks on resume.
    var emptyAdLoader: AdLoader? = null
    /**
     * Gates the storage prompt on resume. On Android 11+ it makes the dialog appear once per
     * fragment instance. On Android 6 to 10 it alternates between resumes.
     */
    var resumeStoragePrompt: Boolean = true

    /**
     * A new AdLoader for the empty placement is created and starts loading each time the view is
     * created. onDestroyView destroys it, so one loader lives per view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        emptyAdLoader = AdLoader(
            requireActivity(),
            AdPlacement.EMPTY_ADS
        ).apply {
            load()
        }
        // attachToRoot is false: the fragment manager adds the returned view to container itself.
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onDestroyView() {
        // Destroyed before super.onDestroyView, while the activity and view are still in place.
        emptyAdLoader?.destroy()
        super.onDestroyView()
    }
    /**
     * Handles request 1001, used both by onResume and by the CheckFinished handler. Only the first
     * entry is read, as only one permission is ever requested. An empty array, as after an
     * interrupted request, is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1001 -> {
                if(permissions.isNotEmpty()) {
                    if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Granted: posts NoEvent as onResume does when it finds access.
                        // scanStarted is not set here, so the next onResume with access
                        // deactivates and posts NoEvent again.
                        viewModel.events.send(HomeViewModel.CleanEvent.NoEvent)
                    } else {
                        // Denied: the pending file-access state is activated with Loaded.
                        oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                    }
                }
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the resumed flag of HomeResumeState on every resume, before any permission check.
        HomeResumeState.resumed = true
        // On Android 11 and later, access means all-files access through
        // Environment.isExternalStorageManager, not a WRITE_EXTERNAL_STORAGE grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // scanStarted stops later resumes from posting NoEvent again once access was seen.
                if(!scanStarted) {
                    // The pending state is cleared first, then the scan event is posted.
                    oopsFileAccessModel.deactivate()
                    viewModel.events.send(HomeViewModel.CleanEvent.NoEvent)
                    scanStarted = true
                }
            } else{
                // Without an attached activity, no dialog or pending state is shown.
                activity?.let {
                    if(resumeStoragePrompt) {
                        // The dialog is shown only on the first resume without access. Later
                        // resumes fall to the else branch, which activates the pending state once,
                        // because resumeStoragePrompt is never reset on this path.
                        val alertBuilder: AlertDialog.Builder? = AlertDialog.Builder(it)
                        // The positive button passes code 0 and the negative button code 1 to
                        // PermissionDialogListener.
                        alertBuilder?.apply {
                            setTitle(R.string.usageAccessPermissionsRequestTitle)
                            setMessage(R.string.allFileAccessPermissionsRequestMessage)
                            setPositiveButton(
                                R.string.usageAccessPermissionsRequestPositiveButton,
                                PermissionDialogListener(this@CleanToolsFragment, 0)
                            )
                            setNegativeButton(
                                R.string.usageAccessPermissionsRequestNegativeButton,
                                PermissionDialogListener(this@CleanToolsFragment, 1)
                            )
                        }
                        // create() then show() puts the dialog on screen. The flag on the next
                        // line stops later resumes from stacking more dialogs.
                        alertBuilder?.create()?.show()
                        resumeStoragePrompt = false
                    } else{
                        // The active check stops the pending state from being activated again on
                        // each resume.
                        if(!oopsFileAccessModel.active){
                            oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                        }

                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6 to 10: the runtime WRITE_EXTERNAL_STORAGE grant decides.
            if (ContextCompat.checkSelfPermission(
                    RedCleanerApp.appContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // As on Android 11+, a granted resume posts NoEvent only once.
                if(!scanStarted) {
                    oopsFileAccessModel.deactivate()
                    viewModel.events.send(HomeViewModel.CleanEvent.NoEvent)
                    scanStarted = true
                }
            } else {
                activity?.let {
                    // A rationale is due only after an earlier denial without "don't ask again";
                    // requests in that case alternate with resumeStoragePrompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // The request is made on every other resume.
                        if(resumeStoragePrompt) {
                            // Request code 1001 routes the answer to onRequestPermissionsResult.
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1001
                            )
                            resumeStoragePrompt = false
                        } else {
                            resumeStoragePrompt = true
                        }
                    } else {
                      // No rationale to show: no request is made, and the pending state is
                      // activated directly.
                      oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                    }
                }
            }
        } else {
            // Below Android 6 the permission is granted at install. NoEvent is posted on every
            // resume, since scanStarted is not checked on this path.
            viewModel.events.send(HomeViewModel.CleanEvent.NoEvent)
        }
    }

    /**
     * Cache card spinner; these helpers use view!! directly and throw without a view.
     */
    fun showTool1Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_1_loadingView).visibility = VISIBLE
    }

    fun hideTool1Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_1_loadingView).visibility = GONE
    }

    /**
     * Duplicate photo spinner, shown during CheckingDuplicatedImage.
     */
    fun showTool17Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_17_loadingView).visibility = VISIBLE
    }

    fun hideTool17Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_17_loadingView).visibility = GONE
    }

    /**
     * Camera video spinner.
     */
    fun showTool15Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_15_loadingView).visibility = VISIBLE
    }

    fun hideTool15Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_15_loadingView).visibility = GONE
    }

    /**
     * Documents spinner.
     */
    fun showTool12Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_12_loadingView).visibility = VISIBLE
    }

    fun hideTool12Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_12_loadingView).visibility = GONE
    }

    /**
     * Tool_17_Group visibility is also what openShortcutCard checks for the duplicate photo
     * shortcut.
     */
    fun showTool17Group(){
        view!!.findViewById<Group>(R.id.Tool_17_Group).visibility = VISIBLE
    }

    /**
     * Also resets four of the five preview slots and the counter to INVISIBLE. The fifth depends
     * on flLastDPhotoIcon, which the result branch hides.
     */
    fun hideTool17Group(){
        view!!.findViewById<Group>(R.id.Tool_17_Group).visibility = GONE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_1).visibility = INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_2).visibility = INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_3).visibility = INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_4).visibility = INVISIBLE
        view!!.findViewById<TextView>(R.id.additionalDPhotoCnt).visibility = INVISIBLE
    }

    /**
     * Camera video card content, shown by CheckedCameraVideosResult.
     */
    fun showTool15Group(){
        view!!.findViewById<Group>(R.id.Tool_15_Group).visibility = VISIBLE
    }

    fun hideTool15Group(){
        view!!.findViewById<Group>(R.id.Tool_15_Group).visibility = GONE
    }

    /**
     * Documents card content, shown by CheckedDocumentsResult.
     */
    fun showTool12Group(){
        view!!.findViewById<Group>(R.id.Tool_12_Group).visibility = VISIBLE
    }

    fun hideTool12Group(){
        view!!.findViewById<Group>(R.id.Tool_12_Group).visibility = GONE
    }

    /**
     * Installed apps card content, hidden while checking and when already clean.
     */
    fun hideTool0Group(){
        view!!.findViewById<Group>(R.id.Tool_0_Group).visibility = GONE
    }

    fun showTool0Group(){
        view!!.findViewById<Group>(R.id.Tool_0_Group).visibility = VISIBLE
    }

    /**
     * Duplicate photo button after a scan: animation hidden and paused, static icon shown, and the
     * full-cleaned background and label when cleaned is true.
     */
    fun updateDuplicatedPhotosButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDuplicatedPhotosBtn).apply {
            visibility = GONE
            pauseAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDuplicatedPhotosBtn).visibility = VISIBLE
        if(cleaned){
            // BackgroundStyler receives RedCleanerApp itself here, not an instance or context
            // property.
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_full_cleaned_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDuplicatedPhotosBtn),
            )
            view!!.findViewById<TextView>(R.id.tvDuplicatePhotoFullCleanedLabel).visibility = VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.tvDuplicatePhotoFullCleanedLabel).visibility = GONE
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_7_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDuplicatedPhotosBtn),
            )
        }
    }
    /**
     * Duplicate photo button back to the playing animation, normal background, label hidden. Used
     * both when checking starts and when a result is cleaned.
     */
    fun resetDuplicatedPhotosButton(){
        view!!.findViewById<TextView>(R.id.tvDuplicatePhotoFullCleanedLabel).visibility = GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDuplicatedPhotosBtn).apply {
            visibility = VISIBLE
            playAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDuplicatedPhotosBtn).visibility = GONE
        BackgroundStyler.setBackground(
                RedCleanerApp,
                R.drawable.clean_tool_btn_7_bg,
                view?.findViewById<FrameLayout>(R.id.flCleanDuplicatedPhotosBtn),
        )
    }

    /**
     * Camera video button after a scan: static icon, with background and label by cleaned.
     */
    fun updateCameraVideoButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanCameraVideoBtn).apply {
            visibility = GONE
            pauseAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanCameraVideoBtn).visibility = VISIBLE
        if(cleaned){
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_full_cleaned_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanCameraVideoBtn),
            )
            view!!.findViewById<TextView>(R.id.tvCameraVideoFullCleanedLabel).visibility = VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.tvCameraVideoFullCleanedLabel).visibility = GONE
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_7_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanCameraVideoBtn),
            )
        }
    }
    /**
     * Camera video button back to the playing animation with the normal background.
     */
    fun resetCameraVideoButton(){
        view!!.findViewById<TextView>(R.id.tvCameraVideoFullCleanedLabel).visibility = GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanCameraVideoBtn).apply {
            visibility = VISIBLE
            playAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanCameraVideoBtn).visibility = GONE
        BackgroundStyler.setBackground(
                RedCleanerApp,
                R.drawable.clean_tool_btn_7_bg,
                view?.findViewById<FrameLayout>(R.id.flCleanCameraVideoBtn),
        )
    }

    /**
     * Documents button after a scan: static icon, with background and tvDocFullCleanedLabel by
     * cleaned.
     */
    fun updateDocumentsButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDocumentsBtn).apply {
            visibility = GONE
            pauseAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDocumentsBtn).visibility = VISIBLE
        if(cleaned){
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_full_cleaned_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDocumentsBtn),
            )
            view!!.findViewById<TextView>(R.id.tvDocFullCleanedLabel).visibility = VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.tvDocFullCleanedLabel).visibility = GONE
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_7_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDocumentsBtn),
            )
        }
    }
    /**
     * Documents button back to the playing animation with the normal background.
     */
    fun resetDocumentsButton(){
        view!!.findViewById<TextView>(R.id.tvDocFullCleanedLabel).visibility = GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDocumentsBtn).apply {
            visibility = VISIBLE
            playAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDocumentsBtn).visibility = GONE
        BackgroundStyler.setBackground(
                RedCleanerApp,
                R.drawable.clean_tool_btn_7_bg,
                view?.findViewById<FrameLayout>(R.id.flCleanDocumentsBtn),
        )
    }

    /**
     * The all-application button has no full-cleaned label. Cleaned uses clean_tool_btn_10_bg and
     * not cleaned uses clean_tool_btn_12_bg, the same background resetCleanAllButton applies.
     */
    fun updateAllApplicationButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanAllApplicationBtn).apply {
            visibility = GONE
            pauseAnimation()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanAllApplicationBtn).visibility = VISIBLE
        if(cleaned){
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_10_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanAllApplicationBtn),
            )
        } else{
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_12_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanAllApplicationBtn),
            )
        }
    }

    /**
     * Assigned in onViewCreated; updateMemoryChart checks isInitialized before touching it.
     */
    lateinit var memoryChart: NChart

    /**
     * Sets up the chart, then the state collector, the shortcut observer and the click listeners.
     * All use the view passed in or this.view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TitleBarClickListener.INSTANCE is one shared listener object for the title bar.
        this.view!!.findViewById<ConstraintLayout>(R.id.titleBar).setOnClickListener(TitleBarClickListener.INSTANCE)

        memoryChart = view.findViewById(R.id.sug_recode_schar)
        // Bar width is passed as 24 without dpToPx, while the interval and corner radius below go
        // through dpToPx.
        memoryChart.setBarWidth(24f)
        memoryChart.setInterval(memoryChart.dpToPx(10f))
        memoryChart.setBarRadio(memoryChart.dpToPx(5f))
        memoryChart.setBarAniStyle(0)
        memoryChart.setAbove(0f)

        // Requires viewModel to be assigned before onViewCreated, or lateinit access throws. A
        // byte count read as Long is turned into a Float here, and going through Long to Float loses low
        // bits: 3,000,000,001 becomes 3.0E9, because floats at that size are 256 apart.
        maxMemory = viewModel.totalStorage.toFloat()

        // selected so that long labels scroll as a marquee
        this.view!!.findViewById<TextView>(R.id.tvUselessText).isSelected = true
        // The media, applications and other labels are selected the same way so they can scroll.
        this.view!!.findViewById<TextView>(R.id.tvMediaText).isSelected = true
        this.view!!.findViewById<TextView>(R.id.tvApplicationsText).isSelected = true
        this.view!!.findViewById<TextView>(R.id.tvOtherText).isSelected = true

        // The states are drawn only while this view exists; the ones posted meanwhile wait.
        viewModel.uiState.flow.onEach { state ->
            updateState(state)
            // Called after every state, so a pending shortcut opens as soon as the state that
            // shows its card's group has been drawn.
            openShortcutCard()
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // A Home notification shortcut (MainActivity) opens its card's list, as a tap on the card
        // does, once the scan has filled that card.
        ViewModelProvider(requireActivity()).get(EventViewModel::class.java).events.observe(viewLifecycleOwner) {
            // Only the large files and duplicate photos shortcuts map to a card; any other value
            // clears the request with 0.
            shortcutCard = when (it) {
                ToolShortcut.OPEN_LARGE_FILES -> R.id.clTool_9
                ToolShortcut.OPEN_DUPLICATED_PHOTOS -> R.id.clTool_17
                else -> 0
            }
            // Tries at once, in case the card's group is already visible from an earlier scan.
            openShortcutCard()
        }

        // Each card gets a CleanToolClickListener with its own integer code; the codes do not
        // follow the card numbers, e.g. clTool_14 uses 0 and clTool_3 uses 9.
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
        // The subscription button shares the listener class with code 8.
        this.view!!.findViewById<AppCompatImageView>(R.id.tvSubscriptionButton).setOnClickListener(ToolClickListener(this, 8))
    }

    /** The card a notification shortcut asked to open (0: none). */
    private var shortcutCard = 0

    /** Taps the shortcut's card once its group shows, that is once its scan has found files. */
    private fun openShortcutCard() {
        // With shortcutCard at 0 the lookup finds no view, and the method returns without acting.
        val card = view?.findViewById<View>(shortcutCard) ?: return
        // Any card other than clTool_9 is checked against Tool_17_Group, since only two cards can
        // be requested.
        val group = if (shortcutCard == R.id.clTool_9) R.id.Tool_9_Group else R.id.Tool_17_Group
        // The group is visible only after that card's result state filled it, so a tap now has
        // paths to open.
        if (requireView().findViewById<View>(group).isVisible) {
            // Cleared before the click, so the shortcut fires once even if the click leads to
            // another state or observer call.
            shortcutCard = 0
            card.performClick()
        }
    }

    /**
     * Log files card content, shown by CheckedLogFilesResult.
     */
    fun showToolFourGroup() {
        view!!.findViewById<Group>(R.id.Tool_4_Group).visibility = View.VISIBLE
    }

    fun hideToolFourGroup() {
        view!!.findViewById<Group>(R.id.Tool_4_Group).visibility = View.GONE
    }

    /**
     * Installed apps spinner, shown during CheckingInstalledApp.
     */
    fun showToolZeroLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_0_loadingView).visibility = View.VISIBLE
    }

    fun hideToolZeroLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_0_loadingView).visibility = View.GONE
    }

    /**
     * Log files spinner.
     */
    fun showToolFourLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_4_loadingView).visibility = View.VISIBLE
    }

    fun hideToolFourLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_4_loadingView).visibility = View.GONE
    }

    /**
     * Not-installed APK spinner.
     */
    fun showToolEightLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_8_loadingView).visibility = View.VISIBLE
    }

    fun hideToolEightLoading() {
        view!!.findViewById<ProgressBar>(R.id.pbTool_8_loadingView).visibility = View.GONE
    }

    /**
     * Old APK card content, shown by CheckedOldApkResult.
     */
    fun showToolSevenGroup() {
        view!!.findViewById<Group>(R.id.Tool_7_Group).visibility = View.VISIBLE
    }

    /**
     * Also resets the four APK icon slots and the counter to INVISIBLE, so icons from a longer
     * earlier result do not stay visible.
     */
    fun hideToolSevenGroup() {
        view!!.findViewById<Group>(R.id.Tool_7_Group).visibility = View.GONE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_1).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_2).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_3).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivApkIcon_4).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.additionalApkCnt).visibility = View.INVISIBLE
    }

    /**
     * Not-installed APK card content, shown by CheckedNotInstalledApkResult.
     */
    fun showToolEightGroup() {
        view!!.findViewById<Group>(R.id.Tool_8_Group).visibility = View.VISIBLE
    }

    /**
     * Also resets the four slots and the counter, as hideToolSevenGroup does for old APKs.
     */
    fun hideToolEightGroup() {
        view!!.findViewById<Group>(R.id.Tool_8_Group).visibility = View.GONE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_1).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_2).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_3).visibility = View.INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivNIApkIcon_4).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.additionalNIApkCnt).visibility = View.INVISIBLE
    }

    /**
     * All-application button back to its playing animation on clean_tool_btn_12_bg. There is no
     * label to hide.
     */
    fun resetCleanAllButton() {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanAllApplicationBtn)
            .visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanAllApplicationBtn).playAnimation()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanAllApplicationBtn).visibility = View.GONE

        setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_12_bg,
            view!!.findViewById<FrameLayout>(R.id.flCleanAllApplicationBtn))
    }

    /**
     * Old APK button after a scan: static icon, and the full-cleaned background with
     * tvOldApkCleanedLabel when isCleaned.
     */
    fun updateOldApkCleanState(isCleaned: Boolean) {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).pauseAnimation()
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
     * Not-installed APK button after a scan: static icon, with background and tvNIFullCleanedLabel
     * by isCleaned.
     */
    fun updateNIApkCleanState(isCleaned: Boolean) {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).pauseAnimation()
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
     * Not-installed APK button back to the playing animation with the normal background.
     */
    fun resetNIApkButton() {
        view!!.findViewById<TextView>(R.id.tvNIFullCleanedLabel).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanNIApkBtn).playAnimation()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanNIApkBtn).visibility = View.GONE

        setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
            view!!.findViewById<FrameLayout>(R.id.flCleanNIApkBtn))
    }

    /**
     * Log files button after a scan: static icon, with background and tvFLFullCleanedLabel by
     * isCleaned.
     */
    fun updateLogFilesCleanState(isCleaned: Boolean) {

        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).pauseAnimation()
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
     * Log files button back to the playing animation with the normal background.
     */
    fun resetLogFilesButton() {
        view!!.findViewById<TextView>(R.id.tvFLFullCleanedLabel).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanLogFilesBtn).playAnimation()
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanLogFilesBtn).visibility = View.GONE

        setDrawableBackground(RedCleanerApp.appContext, R.drawable.clean_tool_btn_7_bg,
            view!!.findViewById<FrameLayout>(R.id.flCleanLogFileBtn))
    }

    // Visibility and background updates for the clean tool buttons, loading indicators and groups.
    fun resetOldApkButton(){
        // Old APK button back to the playing animation. requireView() throws
        // IllegalStateException, not NullPointerException, when the view is gone.
        requireView().findViewById<TextView>(R.id.tvOldApkCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOldApkBtn).playAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanOldApkBtn).isVisible = false
        // apply passes the frame itself as the view argument to BackgroundHelper.
        requireView().findViewById<FrameLayout>(R.id.flCleanOldApkBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    /**
     * Old APK spinner; isVisible = true sets VISIBLE, false sets GONE.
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
     * Other videos card content, shown by CheckedOtherVideosResult.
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
     * Other videos button after a scan: animation hidden and paused, static icon shown, and the
     * full-cleaned background and label when cleaned.
     */
    fun setOtherVideoCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).pauseAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanOtherVideoBtn).isVisible = true
        if(cleaned){
            requireView().findViewById<FrameLayout>(R.id.flCleanOtherVideoBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_full_cleaned_bg, this)
            }
            requireView().findViewById<TextView>(R.id.tvOVFullCleanedLabel).isVisible = true
        }else{
            requireView().findViewById<TextView>(R.id.tvOVFullCleanedLabel).isVisible = false
            requireView().findViewById<FrameLayout>(R.id.flCleanOtherVideoBtn).apply {
                BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
            }
        }
    }
    /**
     * Other videos button back to the playing animation with the normal background.
     */
    fun resetOtherVideoButton(){
        requireView().findViewById<TextView>(R.id.tvOVFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanOtherVideoBtn).playAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanOtherVideoBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanOtherVideoBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    /**
     * Other videos spinner.
     */
    fun showTool16Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_16_loadingView)
            .isVisible = true
    }
    fun hideTool16Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_16_loadingView)
            .isVisible = false
    }
    /**
     * Screenshot card content, shown by CheckedScreenshotsResult.
     */
    fun showTool6Group(){
        requireView().findViewById<Group>(R.id.Tool_6_Group)
            .isVisible = true
    }
    /**
     * Also resets four screenshot slots and the counter to INVISIBLE. The fifth depends on
     * flLastScrIcon, which the result branch hides.
     */
    fun hideTool6Group(){
        requireView().findViewById<Group>(R.id.Tool_6_Group)
            .isVisible = false
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_1).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_2).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_3).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivScrIcon_4).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.additionalScrCnt).visibility = View.INVISIBLE
    }
    /**
     * Screenshot button after a scan: static icon, with background and label by cleaned.
     */
    fun setScreenshotCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).pauseAnimation()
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
     * Screenshot button back to the playing animation. Called both when checking starts and when a
     * result is cleaned.
     */
    fun resetScreenshotButton(){
        requireView().findViewById<TextView>(R.id.tvScreenshotFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanScreenshotBtn).playAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanScreenshotBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanScreenshotBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    /**
     * Screenshot spinner.
     */
    fun showTool6Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_6_loadingView)
            .isVisible = true
    }
    fun hideTool6Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_6_loadingView)
            .isVisible = false
    }
    /**
     * System downloads card content.
     */
    fun showTool10Group(){
        requireView().findViewById<Group>(R.id.Tool_10_Group)
            .isVisible = true
    }
    fun hideTool10Group(){
        requireView().findViewById<Group>(R.id.Tool_10_Group)
            .isVisible = false
    }
    /**
     * System downloads button after a scan: static icon, with background and label by cleaned.
     */
    fun setSysDownloadCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).pauseAnimation()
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
     * System downloads button back to the playing animation with the normal background.
     */
    fun resetSysDownloadButton(){
        requireView().findViewById<TextView>(R.id.tvSysDownloadFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanSysDownloadBtn).playAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanSysDownloadBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanSysDownloadBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }
    /**
     * System downloads spinner.
     */
    fun showTool10Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_10_loadingView)
            .isVisible = true
    }
    fun hideTool10Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_10_loadingView)
            .isVisible = false
    }
    /**
     * Temp files card content, shown by CheckedTempFilesResult.
     */
    fun showTool2Group(){
        requireView().findViewById<Group>(R.id.Tool_2_Group)
            .isVisible = true
    }
    fun hideTool2Group(){
        requireView().findViewById<Group>(R.id.Tool_2_Group)
            .isVisible = false
    }
    /**
     * Temp files button after a scan: static icon, with background and tvTFFullCleanedLabel by
     * cleaned.
     */
    fun setTempFilesCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).pauseAnimation()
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
     * Temp files button back to the playing animation with the normal background.
     */
    fun resetTempFilesButton(){
        requireView().findViewById<TextView>(R.id.tvTFFullCleanedLabel).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).isVisible = true
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanTempFilesBtn).playAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.ivCleanTempFilesBtn).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.flCleanTempFileBtn).apply {
            BackgroundHelper.setBackground(RedCleanerApp.instance, R.drawable.clean_tool_btn_7_bg, this)
        }
    }

    /**
     * Temp files spinner.
     */
    fun showTool2Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_2_loadingView)
            .isVisible = true
    }
    fun hideTool2Loading(){
        requireView().findViewById<ProgressBar>(R.id.pbTool_2_loadingView)
            .isVisible = false
    }
    /**
     * Thumbnail card content, shown by CheckedThumbnailsResult.
     */
    fun showTool3Group(){
        requireView().findViewById<Group>(R.id.Tool_3_Group)
            .isVisible = true
    }
    /**
     * Also resets four thumbnail slots and the counter to INVISIBLE, keeping their space while the
     * group is hidden.
     */
    fun hideTool3Group(){
        requireView().findViewById<Group>(R.id.Tool_3_Group)
            .isVisible = false
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_1).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_2).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_3).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivThumbIcon_4).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.additionalThumbCnt).visibility = View.INVISIBLE
    }

    /**
     * Thumbnail button after a scan: static icon, and the full-cleaned background with
     * tvThumbFullCleanedLabel when cleaned. resetThumbnailCleanButton undoes it.
     */
    fun setThumbnailsCleaned(cleaned: Boolean){
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanThumbnailsBtn).isVisible = false
        requireView().findViewById<LottieAnimationView>(R.id.lavCleanThumbnailsBtn).pauseAnimation()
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
