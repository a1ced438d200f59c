package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches the large-files scan step over external storage.
 * Results are stored in the other group as the "big file" entry.
 */
class LargeFilesIntentLauncher(private val CacheManager: HomeViewModel) {

    /**
     * The file walk runs on Dispatchers.IO, and the state writes run back in the caller's scope.
     */
    fun launchScan(viewModelScope: CoroutineScope): Job {
        return viewModelScope.launch {
            val size = HomeViewModel.INITIAL_INDEX
            // Scan external storage for large files (≥ minSizeBytes)
            val bigFiles = withContext(Dispatchers.IO) {
                BigFilesQuery(CacheManager).query()
            }

            if (bigFiles.paths.isEmpty()) {
                // No large files found — zero out and mark step complete
                CacheManager.uiState.value = JunkScanUiState.CheckedBigFiles
                // otherGroup must be updated first, because the otherGroup total below is read
                // from otherGroup.getTotal().
                CacheManager.otherGroup = CacheManager.otherGroup.copy(bigFile = 0L)
                CacheManager.memoryUsedGroup = CacheManager.memoryUsedGroup.copy(otherGroup = CacheManager.otherGroup.total)
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(CacheManager.memoryUsedGroup)
                // Slot 15 of itemCheckStates marks this step as done. It is set only when nothing
                // was found.
                CacheManager.itemCheckStates.set(15, true)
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
                // Large files found
                CacheManager.uiState.value = JunkScanUiState.CheckedBigFilesResult(bigFiles, true)
                // The found size is stored before the total is worked out again, so the otherGroup
                // total includes it.
                CacheManager.otherGroup = CacheManager.otherGroup.copy(bigFile = bigFiles.totalSize)
                CacheManager.memoryUsedGroup = CacheManager.memoryUsedGroup.copy(otherGroup = CacheManager.otherGroup.total)
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(CacheManager.memoryUsedGroup)
            }
        }
    }
}
