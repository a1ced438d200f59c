package app.home.scan

import com.zensavan.ui.main_screen.home.CheckedCount
import com.zensavan.ui.main_screen.home.HomeFragmentVM
import com.zensavan.ui.main_screen.home.HomeUiState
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
            viewModel.scanCameraVideos()
        }

        if (result.paths.isEmpty()) {
            // The empty branch sends CheckedInstalledAppsResult and zeroes cacheStats.fileLog.
            viewModel.uiState.value = HomeUiState.CheckedInstalledAppsResult
            viewModel.cacheStats = viewModel.cacheStats.copy(fileLog = 0L)
            // Reads cacheStats.total after fileLog is set, so it must come after that copy.
            viewModel.progressStats = viewModel.progressStats.copy(
                applicationGroup = viewModel.cacheStats.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            // Check slot 9 is marked only when the result is empty.
            viewModel.checkStates[9] = true
            // advance the checked counter, capped at 17
            viewModel.retryCount =
                if (viewModel.retryCount.count < 17) CheckedCount(viewModel.retryCount.count + 1) else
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
            // Stores the scan's total in fileLog. checkStates and retryCount are left as they
            // were.
            viewModel.cacheStats = viewModel.cacheStats.copy(fileLog = result.total)
            viewModel.progressStats = viewModel.progressStats.copy(
                applicationGroup = viewModel.cacheStats.total
            )
            viewModel.uiState.value = HomeUiState.UpdateMemoryUsedGroup(viewModel.progressStats)
            return
        }
    }
}
//IntentsBlockSeven inner launch ends
