package app.home.scan

import app.home.scan.HomeViewModel as HomeFragmentVM
import app.home.scan.HomeViewModel.JunkScanUiState as HomeUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun IntentsBlockSix(
    scope: CoroutineScope,
    viewModel: HomeFragmentVM
) {
    // Returns at once. The audio scan and state updates happen in the launched coroutine.
    scope.launch { IntentsBlockSixInner(viewModel).run() }
}

//IntentsBlockSix inner launch

class IntentsBlockSixInner(
    private val viewModel: HomeFragmentVM
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            AudioFilesQuery(viewModel).query()
        }

        if (result.paths.isEmpty()) {
            viewModel.uiState.value = HomeUiState.CheckedAudioFiles
            viewModel.otherStats = viewModel.otherStats.copy(audio = 0L)
            // Reads otherStats.total after audioFiles is zeroed, so the order of these two writes
            // matters.
            viewModel.progressStats = viewModel.progressStats.copy(
                otherGroup = viewModel.otherStats.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            // In this branch only check slot 16 is marked. resultStates is not written.
            viewModel.checkStates[16] = true
            // advance the checked counter, capped at 17
            viewModel.retryCount =
                if (viewModel.retryCount.currentCleanedNumber < 17) MemoryCleanedProgress(viewModel.retryCount.currentCleanedNumber + 1) else
                    viewModel.retryCount
            // Carries the advanced counter: 16 becomes 17, and 17 stays 17.
            viewModel.uiState.value =
                HomeUiState.UpdateMemoryCleaned(
                    viewModel.getCleanedNumber(viewModel.progress),
                    viewModel.progress,
                    viewModel.retryCount
                )
            return
        } else {
            // A non-empty result leaves checkStates and retryCount as they were.
            viewModel.uiState.value = HomeUiState.CheckedAudioFilesResult(result, true)
            viewModel.otherStats = viewModel.otherStats.copy(audio = result.total)
            viewModel.progressStats = viewModel.progressStats.copy(
                otherGroup = viewModel.otherStats.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            return
        }
    }
}
//IntentsBlockSix inner launch ends
