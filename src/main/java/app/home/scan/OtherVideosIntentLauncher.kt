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
class OtherVideosIntentLauncher(private val viewModel: HomeViewModel) {

    /**
     * The query runs on Dispatchers.IO, and the state writes run back in the caller's scope.
     */
    fun launchScan(viewModelScope: CoroutineScope): Job {
        return viewModelScope.launch {
            // Query for other video files
            val otherVideos = withContext(Dispatchers.IO) {
                OtherVideosQuery(viewModel).query()
            }

            if (otherVideos.paths.isEmpty()) {
                // No files found — zero out the size and mark step complete
                viewModel.uiState.value = JunkScanUiState.CheckedOtherVideos
                // mediaFileGroup must be updated first, because mediaFileGroup is read from
                // mediaFileGroup.getTotal().
                viewModel.mediaFileGroup = viewModel.mediaFileGroup.copy(otherVideos = 0L)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(mediaFileGroup = viewModel.mediaFileGroup.total)
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                // Slot 8 of itemCheckStates marks this step as done. It is set only when nothing
                // was found.
                viewModel.itemCheckStates.set(8, true)
                val cleaned = viewModel.memoryCleaned
                // The count goes up by one and stops at 17. For example, 16 becomes 17, and 17
                // stays 17.
                viewModel.memoryCleaned = if (cleaned.currentCleanedNumber < 17) MemoryCleanedProgress(cleaned.currentCleanedNumber + 1) else cleaned
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryCleaned(
                    viewModel.toLogPercent(viewModel.cleanedBytes),
                    viewModel.cleanedBytes,
                    viewModel.memoryCleaned
                )
            } else {
                // Files found — update UI with the found size
                viewModel.uiState.value = JunkScanUiState.CheckedOtherVideosResult(otherVideos, true)
                // The found size is stored before the total is worked out again, so mediaFileGroup
                // includes it.
                viewModel.mediaFileGroup = viewModel.mediaFileGroup.copy(otherVideos = otherVideos.totalSize)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(mediaFileGroup = viewModel.mediaFileGroup.total)
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
