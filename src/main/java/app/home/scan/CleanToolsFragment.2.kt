package app.home.scan

import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.home.scan.HomeViewModel.JunkScanUiState
import app.home.scan.ui.BaseFragment
import app.transform.ExtraCountTransform
import app.transform.RoundedCornersTransform
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.utils.appCustomUI.BarView.graph.NChart
import com.squareup.picasso.Picasso
import java.io.File
import java.util.ArrayList
import java.util.Locale

class CleanToolsFragment : BaseFragment() {

    var downloadPaths: List<String>? = null

    var tool11Paths: List<String>? = null

    var documentPaths: List<String>? = null

    var audioPaths: List<String>? = null

    var cameraVideoPaths: List<String>? = null

    var otherVideoPaths: List<String>? = null

    var apkPaths2: List<String>? = null

    var apkPaths: List<String>? = null

    var duplicatePhotoPaths: MutableList<String>? = null

    var memoryChart: NChart? = null

    var thumbnailPaths: List<String>? = null

    var screenshotPaths: List<String>? = null

    var tempPaths: List<String>? = null

    var logPaths: List<String>? = null

    var adsJunkPaths: List<String>? = null

    var bigFilePaths: List<String>? = null

    var maxMemory = 4.2949673E9f

    var animationEnabled = true

    fun updateState(right: JunkScanUiState) {

        when (right) {
            JunkScanUiState.Idle -> {

            }

            JunkScanUiState.Tool2Loading -> {
                hideTool2Group()
                showTool2Loading()
            }

            JunkScanUiState.Tool2Cleaned -> {
                hideTool2Group()
                hideTool2Loading()
                setTempFilesCleaned(true)
            }

            is JunkScanUiState.CheckedTempFilesResult -> {

                hideTool2Loading()

                if (right.isCleaned()) {
                    resetTempFilesButton()
                } else {
                    setTempFilesCleaned(false)
                }

                val hrSize =
                    CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_2_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_2_Description).text =
                    String.format(
                        Locale.US,
                        "",
                        hrSize.value,
                        hrSize.measure.lowercase(Locale.US),
                    )

                showTool2Group()

                tempPaths = right.result().paths()

            }

            JunkScanUiState.Tool3Loading -> {
                hideTool3Group()
                showLoading()
            }

            JunkScanUiState.Tool3Cleaned -> {
                hideTool3Group()
                hideLoading()
                setThumbnailsCleaned(true)
            }

            is JunkScanUiState.CheckedThumbnailsResult -> {

                hideLoading()

                if (right.isCleaned()) {
                    resetThumbnailCleanButton()
                } else {
                    setThumbnailsCleaned(false)
                }

                view!!.findViewById<TextView>(R.id.tvTool_3_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_3_Description).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                val thumbIcons = mutableListOf<ImageView>()
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_1))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_2))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_3))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_4))
                thumbIcons.add(view!!.findViewById(R.id.ivThumbIcon_5))

                view!!.findViewById<FrameLayout>(R.id.flLastThumbnail).visibility = View.GONE

                var index = 0
                for (path in right.result().paths()) {

                    val builder = Picasso.get().load(File(path))
                    builder.d(
                        100,
                        100
                    )
                    builder.a()
                    builder.transform(RoundedCornersTransform(8, 8))

                    if (index < 4) {
                        thumbIcons[index].visibility = View.VISIBLE
                    } else if (index == 4) {

                        view!!.findViewById<FrameLayout>(R.id.flLastThumbnail).visibility = View.VISIBLE

                        if (right.result().paths().size > 5) {
                            builder.transform(ExtraCountTransform(context, 5))

                            view!!.findViewById<TextView>(R.id.additionalThumbCnt).visibility = View.VISIBLE

                            var count = right.result().paths().size - 5
                            //max count is 99
                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalThumbCnt).text =
                                String.format(Locale.US, "", count)
                        }
                    } else {
                        break
                    }

                    builder.into(thumbIcons[index])
                    ++index
                }

                showTool3Group()

                thumbnailPaths = right.result().paths()

            }

            JunkScanUiState.Tool4Loading -> {
                hideToolFourGroup()
                showToolFourLoading()
            }

            JunkScanUiState.Tool4Cleaned -> {
                hideToolFourGroup()
                hideToolFourLoading()
                updateLogFilesCleanState(true)
            }

            is JunkScanUiState.CheckedLogFilesResult -> {

                hideToolFourLoading()

                if (right.isCleaned()) {
                    resetLogFilesButton()
                } else {
                    updateLogFilesCleanState(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_4_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_4_Description).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                showToolFourGroup()

                logPaths = right.result().paths()

            }

            JunkScanUiState.Tool6Loading -> {
                hideTool6Group()
                resetScreenshotButton()
                showTool6Loading()
            }

            JunkScanUiState.Tool6Cleaned -> {
                hideTool6Group()
                hideTool6Loading()
                setScreenshotCleaned(true)
            }

            is JunkScanUiState.CheckedScreenshotsResult -> {

                hideTool6Loading()

                if (right.isCleaned()) {
                    resetScreenshotButton()
                } else {
                    setScreenshotCleaned(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_6_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_6_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                val iconList = mutableListOf<ImageView>()
                iconList.add(view!!.findViewById(R.id.ivScrIcon_1))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_2))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_3))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_4))
                iconList.add(view!!.findViewById(R.id.ivScrIcon_5))

                view!!.findViewById<FrameLayout>(R.id.flLastScrIcon).visibility = View.GONE

                var index = 0
                for (path in right.result().paths()) {
                    val builder = Picasso.get().load(File(path))
                    builder.d(
                        200,
                        200,
                    )
                    builder.a()
                    builder.transform(RoundedCornersTransform(8, 8))

                    if (index < 4) {
                        iconList[index].visibility = View.VISIBLE
                    } else if (index == 4) {

                        view!!.findViewById<FrameLayout>(R.id.flLastScrIcon).visibility = View.VISIBLE

                        if (right.result().paths().size > 5) {
                            builder.transform(
                                ExtraCountTransform(
                                    context,
                                    5
                                )
                            )

                            view!!.findViewById<TextView>(R.id.additionalScrCnt).visibility = View.VISIBLE

                            var count = right.result().paths().size - 5
                            //max count is 99
                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalScrCnt).text =
                                String.format(Locale.US, "", count)
                        }
                    } else {
                        break
                    }

                    builder.into(iconList[index])
                    ++index
                }

                showTool6Group()

                screenshotPaths = right.result().paths()

            }

            JunkScanUiState.OldApkLoading -> {
                hideToolSevenGroup()
                showOldApkLoading()
            }

            JunkScanUiState.OldApkCleaned -> {
                hideToolSevenGroup()
                hideOldApkLoading()
                updateOldApkCleanState(true)
            }

            is JunkScanUiState.CheckedOldApkResult -> {

                hideOldApkLoading()

                if (right.isCleaned()) {
                    resetOldApkButton()
                } else {
                    updateOldApkCleanState(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_7_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_7_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )


                val apkIconList = mutableListOf<ImageView>()
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_1))
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_2))
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_3))
                apkIconList.add(view!!.findViewById(R.id.ivApkIcon_4))

                view!!.findViewById<FrameLayout>(R.id.flLastApk).visibility = View.GONE

                val pm = RedCleanerApp.appContext().packageManager

                var index = 0

                for (apkPath in right.result().paths()) {

                    val packageInfo: PackageInfo? = pm.getPackageArchiveInfo(apkPath, 0)

                    var icon: Drawable? = null

                    if (packageInfo != null) {
                        val appInfo = packageInfo.applicationInfo
                        appInfo.sourceDir = apkPath
                        appInfo.publicSourceDir = apkPath
                        icon = appInfo.loadIcon(pm)
                    }

                    if (index < 3) {
                        apkIconList[index].visibility = View.VISIBLE
                    } else if (index == 3) {
                        apkIconList[index].visibility = View.VISIBLE

                        view!!.findViewById<FrameLayout>(R.id.flLastApk).visibility = View.VISIBLE

                        if (right.result().paths().size > 4) {

                            var count = right.result().paths().size - 4

                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalApkCnt).apply {
                                this.visibility = View.VISIBLE
                                this.text = String.format(Locale.US, "", count)
                            }
                        }
                    } else {
                        break
                    }

                    apkIconList[index].setImageDrawable(icon)
                    ++index
                }

                showToolSevenGroup()

                apkPaths2 = right.result().paths()

            }

            JunkScanUiState.NIApkLoading -> {
                hideToolEightGroup()
                showToolEightLoading()
            }

            JunkScanUiState.NIApkCleaned -> {
                hideToolEightGroup()
                hideToolEightLoading()
                updateNIApkCleanState(true)
            }

            is JunkScanUiState.CheckedNotInstalledApkResult -> {

                hideToolEightLoading()

                if (right.isCleaned()) {
                    resetNIApkButton()
                } else {
                    updateNIApkCleanState(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_8_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_8_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )


                val niapkIconList = mutableListOf<ImageView>()
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_1))
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_2))
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_3))
                niapkIconList.add(view!!.findViewById(R.id.ivNIApkIcon_4))

                val pma = RedCleanerApp.appContext().packageManager

                view!!.findViewById<FrameLayout>(R.id.flLastNIApk).visibility = View.GONE

                var ind = 0
                for (path in right.result().paths()) {

                    var packageInfo: PackageInfo? = null

                    try {
                        packageInfo = pma.getPackageArchiveInfo(path, 0)
                    } catch (e: Exception) {
                        // an archive that can't be parsed is shown without an icon
                    }

                    var ico: Drawable? = null

                    if (packageInfo != null) {
                        val appInfo = packageInfo.applicationInfo
                        appInfo.sourceDir = path
                        appInfo.publicSourceDir = path
                        ico = appInfo.loadIcon(pma)
                    }

                    if (ind < 3) {
                        niapkIconList[ind].visibility = View.VISIBLE

                    } else if (ind == 3) {

                        niapkIconList[ind].visibility = View.VISIBLE

                        view!!.findViewById<FrameLayout>(R.id.flLastNIApk).visibility = View.VISIBLE

                        if (right.result().paths().size > 4) {

                            var count = right.result().paths().size - 4

                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalNIApkCnt).apply {
                                this.visibility = View.VISIBLE
                                this.text = String.format(Locale.US, "", count)
                            }
                        }
                    } else {
                        break
                    }

                    niapkIconList[ind].setImageDrawable(ico)
                    ++ind
                }

                showToolEightGroup()

                apkPaths = right.result().paths()

            }

            JunkScanUiState.Tool9Loading -> {
                hideTool9Group()
                showTool9Loading()
            }

            JunkScanUiState.Tool9Cleaned -> {
                hideTool9Group()
                hideTool9Loading()
                updateBigFilesButton(true)
            }

            is JunkScanUiState.CheckedBigFilesResult -> {

                hideTool9Loading()

                if (right.isCleaned()) {
                    resetBigFilesButton()
                } else {
                    updateBigFilesButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_9_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_9_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                showTool9Group()

                bigFilePaths = right.result().paths()

            }

            JunkScanUiState.Tool10Loading -> {
                hideTool10Group()
                showTool10Loading()
            }

            JunkScanUiState.Tool10Cleaned -> {
                hideTool10Group()
                hideTool10Loading()
                setSysDownloadCleaned(true)
            }

            is JunkScanUiState.CheckedSysDownloadResult -> {

                hideTool10Loading()

                if (right.isCleaned()) {
                    resetSysDownloadButton()
                } else {
                    setSysDownloadCleaned(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_10_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_10_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                showTool10Group()

                downloadPaths = right.result().paths()

            }

            JunkScanUiState.Tool11Loading -> {
                hideTool11Group()
                showTool11Loading()
            }

            JunkScanUiState.Tool11Cleaned -> {
                hideTool11Group()
                hideTool11Loading()
                updateArchivesButton(true)
            }

            is JunkScanUiState.CheckedArchivesResult -> {

                hideTool11Loading()

                if (right.isCleaned()) {
                    resetArchivesButton()
                } else {
                    updateArchivesButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_11_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_11_Description).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                showTool11Group()

                tool11Paths = right.result().paths()

            }

            JunkScanUiState.Tool12Loading -> {
                hideTool12Group()
                showTool12Loading()
            }

            JunkScanUiState.Tool12Cleaned -> {
                hideTool12Group()
                hideTool12Loading()
                updateDocumentsButton(true)
            }

            is JunkScanUiState.CheckedDocumentsResult -> {

                hideTool12Loading()

                if (right.isCleaned()) {
                    resetDocumentsButton()
                } else {
                    updateDocumentsButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_12_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_12_Description).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                showTool12Group()

                documentPaths = right.result().paths()

            }

            JunkScanUiState.Tool14Loading -> {
                hideTool14Group()
                showTool14Loading()
            }

            JunkScanUiState.Tool14Cleaned -> {
                hideTool14Group()
                hideTool14Loading()
                updateAudioFilesButton(true)
            }

            is JunkScanUiState.CheckedAudioFilesResult -> {

                hideTool14Loading()

                if (right.isCleaned()) {
                    resetAudioFilesButton()
                } else {
                    updateAudioFilesButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_14_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_14_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                showTool14Group()

                audioPaths = right.result().paths()

            }

            JunkScanUiState.Tool15Loading -> {
                hideTool15Group()
                showTool15Loading()
            }

            JunkScanUiState.Tool15Cleaned -> {
                hideTool15Group()
                hideTool15Loading()
                updateCameraVideoButton(true)
            }

            is JunkScanUiState.CheckedCameraVideoResult -> {

                hideTool15Loading()

                if (right.isCleaned()) {
                    resetCameraVideoButton()
                } else {
                    updateCameraVideoButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_15_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_15_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                showTool15Group()

                cameraVideoPaths = right.result().paths()

            }

            JunkScanUiState.Tool16Loading -> {
                hideTool16Group()
                showTool16Loading()
            }

            JunkScanUiState.Tool16Cleaned -> {
                hideTool16Group()
                hideTool16Loading()
                setOtherVideoCleaned(true)
            }

            is JunkScanUiState.CheckedOtherVideoResult -> {

                hideTool16Loading()

                if (right.isCleaned()) {
                    resetOtherVideoButton()
                } else {
                    setOtherVideoCleaned(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_16_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_16_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                showTool16Group()

                otherVideoPaths = right.result().paths()

            }

            JunkScanUiState.Tool1Loading -> {
                hideTool1Group()
                showTool1Loading()
            }

            JunkScanUiState.Tool1Cleaned -> {
                hideTool1Group()
                hideTool1Loading()
                updateCacheMemoryButton(true)
            }

            is JunkScanUiState.CheckedCacheResult -> {

                hideTool1Loading()

                if (right.isCleaned()) {
                    resetCleanCacheButton()
                } else {
                    updateCacheMemoryButton(false)
                }

                var totalSize = 0L
                var fileCount = 0
                for (item in right.result()) {
                    totalSize += item.totalSize()
                    fileCount += item.paths().size
                }

                val hrSize = CleanerUtils.formatSize(totalSize)

                view!!.findViewById<TextView>(R.id.tvTool_1_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_1_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        fileCount,
                        fileCount,
                    )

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

                view!!.findViewById<FrameLayout>(R.id.flLastAppIcon).visibility = View.GONE

                var index = 0
                for (item in right.result()) {

                    if (index < 3) {
                        appNameList[index].text = item.name()
                        appIconList[index].visibility = View.VISIBLE
                    } else if (index == 3) {
                        appNameList[index].text = item.name()
                        appIconList[index].visibility = View.VISIBLE

                        view!!.findViewById<FrameLayout>(R.id.flLastAppIcon).visibility = View.VISIBLE

                        if (right.result().size > 4) {

                            view!!.findViewById<TextView>(R.id.additionalAppCnt).visibility = View.VISIBLE

                            var count = right.result().size - 4

                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalAppCnt).text =
                                String.format(Locale.US, "", count)
                        }
                    } else {
                        break
                    }

                    appIconList[index].setImageDrawable(item.icon())
                    ++index
                }

                showTool1Group()

            }

            JunkScanUiState.Tool5Loading -> {
                hideTool5Group()
                showTool5Loading()
            }

            JunkScanUiState.Tool5Cleaned -> {
                hideTool5Group()
                hideTool5Loading()
                updateAdsJunkButton(true)
            }

            is JunkScanUiState.CheckedAdsJunkResult -> {

                hideTool5Loading()

                if (right.isCleaned()) {
                    resetAdsJunkButton()
                } else {
                    updateAdsJunkButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_5_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                view!!.findViewById<TextView>(R.id.tvTool_5_Description).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                showTool5Group()

                adsJunkPaths = right.result().paths()

            }

            JunkScanUiState.Tool17Loading -> {
                hideTool17Group()
                resetDuplicatedPhotosButton()
                showTool17Loading()
            }

            JunkScanUiState.Tool17Cleaned -> {
                hideTool17Group()
                hideTool17Loading()
                updateDuplicatedPhotosButton(true)
            }

            is JunkScanUiState.CheckedDuplicatePhotosResult -> {

                hideTool17Loading()

                if (right.isCleaned()) {
                    resetDuplicatedPhotosButton()
                } else {
                    updateDuplicatedPhotosButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_17_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().fileCount(),
                        right.result().fileCount(),
                    )

                view!!.findViewById<TextView>(R.id.tvTool_17_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                val photoIconList = mutableListOf<ImageView>()
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_1))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_2))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_3))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_4))
                photoIconList.add(view!!.findViewById(R.id.ivDPhotoIcon_5))

                view!!.findViewById<FrameLayout>(R.id.flLastDPhotoIcon).visibility = View.GONE

                // whole groups are taken until at least five previews are collected
                val fileList = ArrayList<String>()
                var collected = 0
                for (group in right.result().groups()) {
                    for (item in group) {
                        fileList.add(item.name())
                        collected++
                    }
                    if (collected >= 5) {
                        break
                    }
                }

                var index = 0
                for (path in fileList) {
                    val builder = Picasso.get().load(File(path))
                    builder.d(
                        200,
                        200,
                    )
                    builder.a()
                    builder.transform(RoundedCornersTransform(8, 8))

                    if (index < 4) {
                        photoIconList[index].visibility = View.VISIBLE
                    } else if (index == 4) {

                        view!!.findViewById<FrameLayout>(R.id.flLastDPhotoIcon).visibility = View.VISIBLE

                        if (right.result().fileCount() > 5) {
                            builder.transform(ExtraCountTransform(context, 5))

                            view!!.findViewById<TextView>(R.id.additionalDPhotoCnt).visibility = View.VISIBLE

                            var count = right.result().fileCount() - 5
                            //max count is 99
                            if (count >= 99) {
                                count = 99
                            }

                            view!!.findViewById<TextView>(R.id.additionalDPhotoCnt).text =
                                String.format(Locale.US, "", count)
                        }
                    } else {
                        break
                    }

                    builder.into(photoIconList[index])
                    ++index
                }

                showTool17Group()

                duplicatePhotoPaths = ArrayList()
                for (group in right.result().groups()) {
                    for (item in group) {
                        duplicatePhotoPaths?.add(item.name())
                    }
                }

            }

            is JunkScanUiState.MemoryUsageResult -> {

                if (context != null) {

                    val uselessSize = CleanerUtils.formatSize(right.usage().uselessSize())

                    view?.findViewById<TextView>(R.id.tvUselessSize)?.text = String.format(
                        Locale.US,
                        "",
                        uselessSize.value,
                        uselessSize.measure.lowercase(Locale.US),
                    )

                    val mediaSize = CleanerUtils.formatSize(right.usage().mediaSize())

                    view?.findViewById<TextView>(R.id.tvMediaSize)?.text = String.format(
                        Locale.US,
                        "",
                        mediaSize.value,
                        mediaSize.measure.lowercase(Locale.US),
                    )

                    val applicationsSize = CleanerUtils.formatSize(right.usage().applicationsSize())

                    view?.findViewById<TextView>(R.id.tvApplicationsSize)?.text = String.format(
                        Locale.US,
                        "",
                        applicationsSize.value,
                        applicationsSize.measure.lowercase(Locale.US),
                    )

                    val otherSize = CleanerUtils.formatSize(right.usage().otherSize())

                    view?.findViewById<TextView>(R.id.tvOtherSize)?.text = String.format(
                        Locale.US,
                        "",
                        otherSize.value,
                        otherSize.measure.lowercase(Locale.US),
                    )

                    val usedSize = CleanerUtils.formatSize(
                        right.usage().uselessSize() +
                                right.usage().mediaSize() +
                                right.usage().applicationsSize() +
                                right.usage().otherSize()
                    )

                    view?.findViewById<TextView>(R.id.tvMemoryUsedBlockSize)?.text = String.format(
                        Locale.US,
                        "",
                        usedSize.value,
                        usedSize.measure.lowercase(Locale.US),
                    )

                    updateMemoryChart(
                        right.usage().uselessSize(),
                        right.usage().mediaSize(),
                        right.usage().applicationsSize(),
                        right.usage().otherSize()
                    )
                }

            }

            is JunkScanUiState.MemoryCleanedResult -> {

                view?.findViewById<TextView>(R.id.tvMemoryCleanedBlockTitle)?.text =
                    right.memory().percent().toString()

                view?.findViewById<TextView>(R.id.tvMemoryCleanedBlockSize)?.text = "" + 17

                view!!.findViewById<ConstraintLayout>(R.id.clCleanedSpace).visibility = View.VISIBLE

                val hrSize = CleanerUtils.formatSize(right.cleanedSize())

                view!!.findViewById<TextView>(R.id.tvCleanedSpaceSize).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<ProgressBar>(R.id.pbCleanedSpace).progress = right.memory().percent()

            }

            JunkScanUiState.Tool0Loading -> {
                hideTool0Group()
                resetCleanAllButton()
                showToolZeroLoading()
            }

            JunkScanUiState.Tool0Cleaned -> {
                hideTool0Group()
                hideToolZeroLoading()
                updateAllApplicationButton(true)
            }

            is JunkScanUiState.CheckedCleanAllResult -> {

                hideToolZeroLoading()

                if (right.isCleaned()) {
                    resetCleanAllButton()
                } else {
                    updateAllApplicationButton(false)
                }

                val hrSize = CleanerUtils.formatSize(right.result().totalSize())

                view!!.findViewById<TextView>(R.id.tvTool_0_Label).text = String.format(
                    Locale.US,
                    "",
                    hrSize.value,
                    hrSize.measure.lowercase(Locale.US),
                )

                view!!.findViewById<TextView>(R.id.tvTool_0_1_Label).text =
                    resources.getQuantityString(
                        R.plurals.files,
                        right.result().paths().size,
                        right.result().paths().size,
                    )

                showTool0Group()

            }

            is JunkScanUiState.UselessFilesAlert -> {
                if (right.needsCleaning()) {
                    view!!.findViewById<AppCompatImageView>(R.id.ivUselessFileAlertIcon).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<AppCompatImageView>(R.id.ivUselessFileAlertIcon).visibility = View.GONE
                }
            }

            else -> {
            }
        }

    }

}
