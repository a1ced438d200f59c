package app.home.scan

import android.graphics.drawable.Drawable
import app.fileitem.FileItem
import app.home.scan.HomeViewModel.JunkScanUiState.*
import app.mainscreen.GroupPhotoSelection
import app.video.FormattedSize

// CleanToolsFragment.updateState reads the states as functions: result() is a check's result
// (fenlaRel) and isCleaned() its firstCheck flag (true: the card's button animates again).

fun CheckedTempFilesResult.result() = fenlaRel
fun CheckedTempFilesResult.isCleaned() = firstCheck
fun CheckedThumbnailsResult.result() = fenlaRel
fun CheckedThumbnailsResult.isCleaned() = firstCheck
fun CheckedLogFilesResult.result() = fenlaRel
fun CheckedLogFilesResult.isCleaned() = firstCheck
fun CheckedAdsJunkResult.result() = fenlaRel
fun CheckedAdsJunkResult.isCleaned() = firstCheck
fun CheckedScreenshotsResult.result() = fenlaRel
fun CheckedScreenshotsResult.isCleaned() = firstCheck
fun CheckedOldApkResult.result() = fenlaRel
fun CheckedOldApkResult.isCleaned() = firstCheck
fun CheckedNotInstalledApkResult.result() = fenlaRel
fun CheckedNotInstalledApkResult.isCleaned() = firstCheck
fun CheckedBigFilesResult.result() = fenlaRel
fun CheckedBigFilesResult.isCleaned() = firstCheck
fun CheckedCameraVideosResult.result() = fenlaRel
fun CheckedCameraVideosResult.isCleaned() = firstCheck
fun CheckedOtherVideosResult.result() = fenlaRel
fun CheckedOtherVideosResult.isCleaned() = firstCheck
fun CheckedSystemDownloadsResult.result() = fenlaRel
fun CheckedSystemDownloadsResult.isCleaned() = firstCheck
fun CheckedArchivesResult.result() = fenlaRel
fun CheckedArchivesResult.isCleaned() = firstCheck
fun CheckedDocumentsResult.result() = fenlaRel
fun CheckedDocumentsResult.isCleaned() = firstCheck
fun CheckedAudioFilesResult.result() = fenlaRel
fun CheckedAudioFilesResult.isCleaned() = firstCheck
fun CheckedInstalledAppResult.result() = fenlaRel
fun CheckedInstalledAppResult.isCleaned() = firstCheck
fun CheckedCacheMemoryResult.result() = fenlaRel
fun CheckedCacheMemoryResult.isCleaned() = firstCheck
fun CheckedDuplicatedImageResult.result() = fenlaRel
fun CheckedDuplicatedImageResult.isCleaned() = firstCheck

/** A cache-memory item is one app: its label, icon, cached bytes and cached files. */
fun FileItem.name(): String = filePath
fun FileItem.icon(): Drawable? = drawableIcon
fun FileItem.totalSize(): Long = size
fun FileItem.paths(): List<String> = cacheFileList

/** The duplicate-photo groups, the number of photos in them and their bytes. */
fun GroupPhotoSelection.groups(): List<List<FileItem>> = groupPhotoList
fun GroupPhotoSelection.fileCount(): Int = groupPhotoList.sumOf { it.size }
fun GroupPhotoSelection.totalSize(): Long = groupPhotoList.sumOf { group -> group.sumOf { it.size } }

/** The four group totals of the memory-used block. */
fun UpdateMemoryUsedGroup.usage(): MemoryUsedGroup = memoryUsedGroup
fun MemoryUsedGroup.uselessSize(): Long = uselessFileGroup
fun MemoryUsedGroup.mediaSize(): Long = mediaFileGroup
fun MemoryUsedGroup.applicationsSize(): Long = applicationGroup
fun MemoryUsedGroup.otherSize(): Long = otherGroup

/** The cleaned block: percent, bytes cleaned. */
fun UpdateMemoryCleaned.memory(): UpdateMemoryCleaned = this
fun UpdateMemoryCleaned.percent(): Int = memoryCleanedPercent
fun UpdateMemoryCleaned.cleanedSize(): Long = memoryCleanedSize

/** Whether a useless-files tool still needs cleaning. */
fun UpdateUselessToolNeedCleanIcon.needsCleaning(): Boolean = showOrHide

/** The unit of a formatted size ("B", "KB", "MB", "GB"). */
val FormattedSize.measure: String get() = unit
