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
class ArchivesIntentLauncher(private val viewModel: HomeViewModel) {

    /**
     * The query runs on Dispatchers.IO, and the state writes run back in the caller's scope. The
     * returned Job lets the caller wait for or cancel this step.
     */
    fun launchScan(scope: CoroutineScope): Job {
        return scope.launch {
            // Query for the files of this check group step
            val archives = withContext(Dispatchers.IO) {
                ArchivesQuery(viewModel).query()
            }

            if (archives.paths.isEmpty()) {
                // Nothing found — zero out the size and mark step complete
                viewModel.uiState.value = JunkScanUiState.CheckedArchives
                // The group must be updated before memoryUsedGroup, because that total is read
                // from otherGroup.getTotal().
                viewModel.otherGroup = viewModel.otherGroup.copy(archives = 0L)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(otherGroup = viewModel.otherGroup.total)
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                // Slot 13 of itemCheckStates (archives) marks this step as done. It is set only when nothing
                // was found.
                viewModel.itemCheckStates.set(13, true)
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
                viewModel.uiState.value = JunkScanUiState.CheckedArchivesResult(archives, true)
                // The found size is stored before the total is worked out again, so the new total
                // includes it.
                viewModel.otherGroup = viewModel.otherGroup.copy(archives = archives.totalSize)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(otherGroup = viewModel.otherGroup.total)
                viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
