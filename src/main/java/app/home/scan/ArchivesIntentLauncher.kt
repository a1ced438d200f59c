package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches the scan step that fills the archives entry of the check group.
 * When nothing is found the step is marked complete; otherwise the found size
 * is stored and the memory-used totals are updated.
 */
class ArchivesIntentLauncher(private val CacheManager: HomeViewModel) {

    /**
     * The query runs on Dispatchers.IO, and the state writes run back in the caller's scope. The
     * returned Job lets the caller wait for or cancel this step.
     */
    fun launchScan(scope: CoroutineScope): Job {
        return scope.launch {
            val size = HomeViewModel.INITIAL_INDEX
            // Query for the files of this check group step
            val archives = withContext(Dispatchers.IO) {
                CheckGroupFilesQuery(CacheManager).query()
            }

            if (archives.paths.isEmpty()) {
                // Nothing found — zero out the size and mark step complete
                CacheManager.uiState.value = JunkScanUiState.CheckedArchives
                // The group must be updated before memoryUsedGroup, because that total is read
                // from checkGroup.getTotal().
                CacheManager.checkGroup = CacheManager.checkGroup.copy(archives = 0L)
                CacheManager.memoryUsedGroup = CacheManager.memoryUsedGroup.copy(otherGroup = CacheManager.checkGroup.total)
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(CacheManager.memoryUsedGroup)
                // Slot 13 of itemCheckStates (archives) marks this step as done. It is set only when nothing
                // was found.
                CacheManager.itemCheckStates.set(13, true)
                val retry = CacheManager.retryCount
                // The count goes up by one and stops at 17. For example, 16 becomes 17, and 17
                // stays 17.
                CacheManager.retryCount = if (retry.currentCleanedNumber < 17) MemoryCleanedProgress(retry.currentCleanedNumber + 1) else retry
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryCleaned(
                    CacheManager.toLogPercent(CacheManager.cleanedSize),
                    CacheManager.cleanedSize,
                    CacheManager.retryCount
                )
            } else {
                // Files found — update UI with the found size
                CacheManager.uiState.value = JunkScanUiState.CheckedArchivesResult(archives, true)
                // The found size is stored before the total is worked out again, so the new total
                // includes it.
                CacheManager.checkGroup = CacheManager.checkGroup.copy(archives = archives.totalSize)
                CacheManager.memoryUsedGroup = CacheManager.memoryUsedGroup.copy(otherGroup = CacheManager.checkGroup.total)
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(CacheManager.memoryUsedGroup)
            }
        }
    }
}
