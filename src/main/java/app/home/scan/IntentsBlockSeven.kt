package app.home.scan

import app.home.scan.HomeViewModel as HomeFragmentVM
import app.home.scan.HomeViewModel.JunkScanUiState as HomeUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun IntentsBlockSeven(
    scope: CoroutineScope,
    viewModel: HomeFragmentVM
) {
    // Returns at once. The camera-video scan and state updates run in the launched coroutine.
    scope.launch { IntentsBlockSevenInner(viewModel).run() }
}

//IntentsBlockSeven inner launch

class IntentsBlockSevenInner(
    private val viewModel: HomeFragmentVM
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            viewModel.camerasVideoLoader()
        }

        if (result.paths.isEmpty()) {
            // The empty branch sends CheckedCameraVideos and zeroes the media group's cameraVideos.
            viewModel.uiState.value = HomeUiState.CheckedCameraVideos
            viewModel.cacheGroup = viewModel.cacheGroup.copy(cameraVideos = 0L)
            // Reads cacheGroup.total after cameraVideos is set, so it must come after that copy.
            viewModel.progressStats = viewModel.progressStats.copy(
                mediaFileGroup = viewModel.cacheGroup.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            // Check slot 9 is marked only when the result is empty.
            viewModel.checkStates[9] = true
            // advance the checked counter, capped at 17
            viewModel.retryCount =
                if (viewModel.retryCount.currentCleanedNumber < 17) MemoryCleanedProgress(viewModel.retryCount.currentCleanedNumber + 1) else
                    viewModel.retryCount
            // Sent with the advanced counter: 16 becomes 17, and 17 stays 17.
            viewModel.uiState.value =
                HomeUiState.UpdateMemoryCleaned(
                    viewModel.getCleanedNumber(viewModel.progress),
                    viewModel.progress,
                    viewModel.retryCount
                )
            return
        } else {
            viewModel.uiState.value = HomeUiState.CheckedCameraVideosResult(result, true)
            // Stores the scan's total in cameraVideos. checkStates and retryCount are left as they
            // were.
            viewModel.cacheGroup = viewModel.cacheGroup.copy(cameraVideos = result.total)
            viewModel.progressStats = viewModel.progressStats.copy(
                mediaFileGroup = viewModel.cacheGroup.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            return
        }
    }
}
//IntentsBlockSeven inner launch ends
