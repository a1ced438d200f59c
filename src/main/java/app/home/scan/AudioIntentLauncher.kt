package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches the other-videos scan step.
 * When nothing is found the step is marked complete; otherwise the found size
 * is stored in the cache group and the memory-used totals are updated.
 */
class AudioIntentLauncher(private val CacheManager: HomeViewModel) {

    /**
     * The query runs on Dispatchers.IO, and the state writes run back in the caller's scope.
     */
    fun launchScan(viewModelScope: CoroutineScope): Job {
        return viewModelScope.launch {
            val progress = HomeViewModel.INITIAL_INDEX
            // Query for other video files
            val audioResult = withContext(Dispatchers.IO) {
                OtherVideosQuery(CacheManager).query()
            }

            if (audioResult.paths.isEmpty()) {
                // No files found — zero out the size and mark step complete
                CacheManager.uiState.value = JunkScanUiState.CheckedOtherVideos
                // cacheGroup must be updated first, because mediaFileGroup is read from
                // cacheGroup.getTotal().
                CacheManager.cacheGroup = CacheManager.cacheGroup.copy(otherVideos = 0L)
                CacheManager.memoryUsedGroup = CacheManager.memoryUsedGroup.copy(mediaFileGroup = CacheManager.cacheGroup.total)
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(CacheManager.memoryUsedGroup)
                // Slot 8 of itemCheckStates marks this step as done. It is set only when nothing
                // was found.
                CacheManager.itemCheckStates.set(8, true)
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
                CacheManager.uiState.value = JunkScanUiState.CheckedOtherVideosResult(audioResult, true)
                // The found size is stored before the total is worked out again, so mediaFileGroup
                // includes it.
                CacheManager.cacheGroup = CacheManager.cacheGroup.copy(otherVideos = audioResult.totalSize)
                CacheManager.memoryUsedGroup = CacheManager.memoryUsedGroup.copy(mediaFileGroup = CacheManager.cacheGroup.total)
                CacheManager.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(CacheManager.memoryUsedGroup)
            }
        }
    }
}
