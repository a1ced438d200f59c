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

/** Card 5, ads junk: CleanIntentCollector. */
class AdsJunkCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = CleanIntentCollector(scope, vm).handleIntents()
}

/** Card 11, archives: IntentHandler11Suspend. */
class ArchivesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.IntentHandler11Suspend()(scope)
    }
}

/** Card 14, audio files: IntentsBlockSixInner. */
class AudioFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = IntentsBlockSixInner(vm).run()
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
        vm.cacheStats = vm.cacheStats.copy(cacheMemory = size)
        if (items.isEmpty()) {
            vm.state.value = CheckedCacheMemory
            vm.toolCheckStates[0] = false
            vm.itemCheckStates[0] = true
            vm.countToolDone()
        } else {
            vm.state.value = CheckedCacheMemoryResult(items, true)
        }
        vm.bigFileStats = vm.bigFileStats.copy(uselessFileGroup = vm.cacheStats.total)
        vm.state.value = UpdateMemoryUsedGroup(vm.bigFileStats)
    }
}

/** Card 15, camera videos: IntentsBlockSevenInner. */
class CameraVideosCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = IntentsBlockSevenInner(vm).run()
}

/** Card 12, documents: IntentHandler12Suspend. */
class DocumentsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.IntentHandler12Suspend()(scope)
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
        vm.tempStats = vm.tempStats.copy(duplicates = bytes)
        if (selection.groupPhotoList.isEmpty()) {
            vm.state.value = CheckedDuplicatedImage
            vm.itemCheckStates[6] = true
            vm.countToolDone()
        } else {
            vm.state.value = CheckedDuplicatedImageResult(selection, true)
        }
        vm.bigFileStats = vm.bigFileStats.copy(mediaFileGroup = vm.tempStats.total)
        vm.state.value = UpdateMemoryUsedGroup(vm.bigFileStats)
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
        vm.logStats = vm.logStats.copy(installedApp = apps.totalSize)
        if (apps.paths.isEmpty()) {
            vm.state.value = CheckedInstalledApp
            vm.itemCheckStates[12] = true
            vm.countToolDone()
        } else {
            vm.state.value = CheckedInstalledAppResult(apps, true)
        }
        vm.bigFileStats = vm.bigFileStats.copy(applicationGroup = vm.logStats.totalSize)
        vm.state.value = UpdateMemoryUsedGroup(vm.bigFileStats)
    }
}

/** Card 4, log files: handleIntentsBranch2. */
class LogFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.handleIntentsBranch2(scope)
    }
}

/** The memory-used block: the four group totals as they stand. */
class MemoryUsageCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.state.value = UpdateMemoryUsedGroup(vm.bigFileStats)
    }
}

/**
 * Card 8, not-installed APKs: handleIntentsBranch4, which takes them from the APK list of card 7 and
 * so rescans both APK cards.
 */
class NotInstalledApkCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.handleIntentsBranch4(scope)
    }
}

/** Cards 7 and 8, old and not-installed APKs: handleIntentsBranch4. */
class OldApkCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.handleIntentsBranch4(scope)
    }
}

/** Card 16, other videos: AudioIntentLauncher. */
class OtherVideosCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AudioIntentLauncher(vm).launchScan(scope)
    }
}

/** Card 6, screenshots: handleIntentsBranch3. */
class ScreenshotsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.handleIntentsBranch3(scope)
    }
}

/** Card 10, system downloads: IntentsBlockFiveInner. */
class SystemDownloadsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = IntentsBlockFiveInner(vm).run()
}

/** Card 2, temp files: IntentHandler13Suspend. */
class TempFilesCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.IntentHandler13Suspend()(scope)
    }
}

/** Card 3, thumbnails: HandleIntentsCollector. */
class ThumbnailsCheck(private val vm: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = HandleIntentsCollector(scope, vm).handleIntents()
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
    state.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, cleanedNumberState)
}
