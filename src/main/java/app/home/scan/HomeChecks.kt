package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState.*
import com.zensavan.RedCleanerApp
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope

// The check blocks HomeViewModel runs with withContext(dispatcher, block); a function of the scope
// serves as the block. Each one runs the scan body of its card and posts the card's states; a body
// that launches returns only when its launched work is done, because withContext waits for the
// coroutines started in its scope.

/** Card 5, ads junk: AdsJunkCollector. */
class AdsJunkCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AdsJunkCollector(scope, vm).handleIntents()
}

/** Card 11, archives: archivesScan. */
class ArchivesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.archivesScan()(scope)
    }
}

/** Card 14, audio files: AudioFilesScan. */
class AudioFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AudioFilesScan(vm).run()
}

/** Card 9, big files: LargeFilesIntentLauncher. */
class BigFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LargeFilesIntentLauncher(vm).launchScan(scope)
    }
}

/**
 * Card 1, cache memory: the external caches of the user apps (cacheMemoryCalc). Nothing found
 * marks the tool done (item 0), clears its "needs cleaning" flag and advances the tools-done count.
 */
class CacheMemoryCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val (size, items) = vm.cacheMemoryCalc()
        vm.uselessFileGroup = vm.uselessFileGroup.copy(cacheMemory = size)
        if (items.isEmpty()) {
            vm.uiState.value = CheckedCacheMemory
            vm.toolCheckStates[0] = false
            vm.itemCheckStates[0] = true
            vm.countToolDone()
        } else {
            vm.uiState.value = CheckedCacheMemoryResult(items, true)
        }
        vm.memoryUsedGroup = vm.memoryUsedGroup.copy(uselessFileGroup = vm.uselessFileGroup.total)
        vm.uiState.value = UpdateMemoryUsedGroup(vm.memoryUsedGroup)
    }
}

/** Card 15, camera videos: CameraVideosScan. */
class CameraVideosCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = CameraVideosScan(vm).run()
}

/** Card 12, documents: documentsScan. */
class DocumentsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.documentsScan()(scope)
    }
}

/**
 * Card 17, duplicate photos: DuplicateImageLoader's groups. The media group counts the bytes of
 * every photo in a group; nothing found marks item 6 done.
 */
class DuplicatedImagesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val selection = DuplicateImageLoader(vm)
        val bytes = selection.groupPhotoList.sumOf { group -> group.sumOf { it.size } }
        vm.mediaFileGroup = vm.mediaFileGroup.copy(duplicates = bytes)
        if (selection.groupPhotoList.isEmpty()) {
            vm.uiState.value = CheckedDuplicatedImage
            vm.itemCheckStates[6] = true
            vm.countToolDone()
        } else {
            vm.uiState.value = CheckedDuplicatedImageResult(selection, true)
        }
        vm.memoryUsedGroup = vm.memoryUsedGroup.copy(mediaFileGroup = vm.mediaFileGroup.total)
        vm.uiState.value = UpdateMemoryUsedGroup(vm.memoryUsedGroup)
    }
}

/**
 * Card 0, all applications: the user apps (InstalledAppsLoader's package names) and the size of
 * their APK files. No user app marks item 12 done.
 */
class InstalledAppCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val apps = InstalledAppsLoader(vm)
        val pm = vm.getApplication<RedCleanerApp>().packageManager
        for (packageName in apps.paths) {
            pm.getApplicationInfo(packageName, 0).sourceDir?.let { apps.totalSize += File(it).length() }
        }
        vm.applicationGroup = vm.applicationGroup.copy(installedApp = apps.totalSize)
        if (apps.paths.isEmpty()) {
            vm.uiState.value = CheckedInstalledApp
            vm.itemCheckStates[12] = true
            vm.countToolDone()
        } else {
            vm.uiState.value = CheckedInstalledAppResult(apps, true)
        }
        vm.memoryUsedGroup = vm.memoryUsedGroup.copy(applicationGroup = vm.applicationGroup.totalSize)
        vm.uiState.value = UpdateMemoryUsedGroup(vm.memoryUsedGroup)
    }
}

/** Card 4, log files: scanLogFiles. */
class LogFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.scanLogFiles(scope)
    }
}

/** The memory-used block: the four group totals as they stand. */
class MemoryUsageCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.uiState.value = UpdateMemoryUsedGroup(vm.memoryUsedGroup)
    }
}

/**
 * Card 8, not-installed APKs: scanApkFiles, which takes them from the APK list of card 7 and
 * so rescans both APK cards.
 */
class NotInstalledApkCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.scanApkFiles(scope)
    }
}

/** Cards 7 and 8, old and not-installed APKs: scanApkFiles. */
class OldApkCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.scanApkFiles(scope)
    }
}

/** Card 16, other videos: OtherVideosIntentLauncher. */
class OtherVideosCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OtherVideosIntentLauncher(vm).launchScan(scope)
    }
}

/** Card 6, screenshots: scanScreenshots. */
class ScreenshotsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.scanScreenshots(scope)
    }
}

/** Card 10, system downloads: SystemDownloadsScan. */
class SystemDownloadsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = SystemDownloadsScan(vm).run()
}

/** Card 2, temp files: tempFilesScan. */
class TempFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.tempFilesScan()(scope)
    }
}

/** Card 3, thumbnails: ThumbnailsCollector. */
class ThumbnailsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ThumbnailsCollector(scope, vm).handleIntents()
}

/**
 * Deletes the files of a scan result and returns the bytes freed.
 */
class FenlaRelCleaner(
    private val fenlaRel: ScanResult,
    private val vm: HomeViewModel
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long {
        var freed = 0L
        for (path in fenlaRel.paths) {
            val file = File(path)
            val length = file.length()
            if (file.delete()) freed += length
        }
        return freed
    }
}

/** Logs the device's total, free and used storage (MediaStoreProbe). */
class MediaStoreCleaner : suspend (CoroutineScope) -> LinkedList<Any> {
    override suspend fun invoke(scope: CoroutineScope): LinkedList<Any> = MediaStoreProbe().probe()
}

/** Counts the tools done (the 17 itemCheckStates marked) and posts the cleaned block. */
internal fun HomeViewModel.countToolDone() {
    cleanedNumberState = toolsDone()
    uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, cleanedNumberState)
}
