package app.home.scan

import app.home.scan.HomeViewModel as HomeFragmentVM
import app.home.scan.HomeViewModel.JunkScanUiState as HomeUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns at once. The scan and every state update run inside the launched coroutine.
 */
fun IntentsBlockFive(
    scope: CoroutineScope,
    viewModel: HomeFragmentVM
) {
    scope.launch { IntentsBlockFiveInner(viewModel).run() }
}

//IntentsBlockFive inner launch

class IntentsBlockFiveInner(
    private val viewModel: HomeFragmentVM
) {
    suspend fun run() {
        // Only the scan runs on the IO dispatcher. The state writes below run on the caller's
        // dispatcher.
        val result = withContext(Dispatchers.IO) {
            SystemDownloadsTask(viewModel).scan()
        }

        if (result.paths.isEmpty()) {
            viewModel.uiState.value = HomeUiState.CheckedSystemDownloads
            viewModel.sizeStats = viewModel.sizeStats.copy(systemDownloads = 0L)
            // Must follow the sizeStats copy, because it reads the total that now includes the
            // zeroed systemDownloads.
            viewModel.progressStats = viewModel.progressStats.copy(
                uselessFileGroup = viewModel.sizeStats.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            viewModel.resultStates[4] = false
            viewModel.checkStates[4] = true
            // advance the checked counter, capped at 17
            viewModel.retryCount =
                if (viewModel.retryCount.currentCleanedNumber < 17) MemoryCleanedProgress(viewModel.retryCount.currentCleanedNumber + 1) else
                    viewModel.retryCount
            // Sent after the counter moves, so it carries the new value: 16 becomes 17, and 17
            // stays 17.
            viewModel.uiState.value =
                HomeUiState.UpdateMemoryCleaned(
                    viewModel.getCleanedNumber(viewModel.progress),
                    viewModel.progress,
                    viewModel.retryCount
                )
            return
        } else {
            // A non-empty result leaves resultStates, checkStates and retryCount unchanged.
            viewModel.uiState.value = HomeUiState.CheckedSystemDownloadsResult(result, true)
            viewModel.sizeStats = viewModel.sizeStats.copy(systemDownloads = result.total)
            viewModel.progressStats = viewModel.progressStats.copy(
                uselessFileGroup = viewModel.sizeStats.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            return
        }
    }
}
//IntentsBlockFive inner launch ends
