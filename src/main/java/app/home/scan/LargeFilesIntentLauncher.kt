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
class LargeFilesIntentLauncher(private val viewModel: HomeViewModel) {

    /**
     * The file walk runs on Dispatchers.IO, and the state writes run back in the caller's scope.
     */
    fun launchScan(viewModelScope: CoroutineScope): Job {
        return viewModelScope.launch {
            // Scan external storage for large files (≥ minSizeBytes)
            val bigFiles = withContext(Dispatchers.IO) {
                BigFilesQuery(viewModel).query()
            }

            if (bigFiles.paths.isEmpty()) {
                // No large files found — zero out and mark step complete
                viewModel.uiState.value = JunkScanUiState.CheckedBigFiles
                // otherGroup must be updated first, because the otherGroup total below is read
                // from otherGroup.getTotal().
                viewModel.otherGroup = viewModel.otherGroup.copy(bigFile = 0L)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(otherGroup = viewModel.otherGroup.total)
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                // Slot 15 of itemCheckStates marks this step as done. It is set only when nothing
                // was found.
                viewModel.itemCheckStates.set(15, true)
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
                // Large files found
                viewModel.uiState.value = JunkScanUiState.CheckedBigFilesResult(bigFiles, true)
                // The found size is stored before the total is worked out again, so the otherGroup
                // total includes it.
                viewModel.otherGroup = viewModel.otherGroup.copy(bigFile = bigFiles.totalSize)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(otherGroup = viewModel.otherGroup.total)
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
