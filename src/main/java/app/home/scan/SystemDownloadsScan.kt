package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns at once. The scan and every state update run inside the launched coroutine.
 */
fun scanSystemDownloads(
    scope: CoroutineScope,
    viewModel: HomeViewModel
) {
    scope.launch { SystemDownloadsScan(viewModel).run() }
}

class SystemDownloadsScan(
    private val viewModel: HomeViewModel
) {
    suspend fun run() {
        // Only the scan runs on the IO dispatcher. The state writes below run on the caller's
        // dispatcher.
        val result = withContext(Dispatchers.IO) {
            SystemDownloadsTask(viewModel).scan()
        }

        if (result.paths.isEmpty()) {
            viewModel.uiState.value = JunkScanUiState.CheckedSystemDownloads
            viewModel.uselessFileGroup = viewModel.uselessFileGroup.copy(systemDownloads = 0L)
            // Must follow the uselessFileGroup copy, because it reads the total that now includes the
            // zeroed systemDownloads.
            viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(
                uselessFileGroup = viewModel.uselessFileGroup.total
            )
            viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            viewModel.toolCheckStates[4] = false
            viewModel.itemCheckStates[4] = true
            // advance the checked counter, capped at 17
            viewModel.memoryCleaned =
                if (viewModel.memoryCleaned.currentCleanedNumber < 17) MemoryCleanedProgress(viewModel.memoryCleaned.currentCleanedNumber + 1) else
                    viewModel.memoryCleaned
            // Sent after the counter moves, so it carries the new value: 16 becomes 17, and 17
            // stays 17.
            viewModel.uiState.value =
                JunkScanUiState.UpdateMemoryCleaned(
                    viewModel.toLogPercent(viewModel.cleanedBytes),
                    viewModel.cleanedBytes,
                    viewModel.memoryCleaned
                )
            return
        } else {
            // A non-empty result leaves toolCheckStates, itemCheckStates and memoryCleaned unchanged.
            viewModel.uiState.value = JunkScanUiState.CheckedSystemDownloadsResult(result, true)
            viewModel.uselessFileGroup = viewModel.uselessFileGroup.copy(systemDownloads = result.total)
            viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(
                uselessFileGroup = viewModel.uselessFileGroup.total
            )
            viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            return
        }
    }
}
