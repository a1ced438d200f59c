package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandleIntentsCollector(
    private val scope: CoroutineScope,
    private val viewModel: HomeViewModel
) {
    fun handleIntents() {
        scope.launch {
            // The file walk runs on IO; state writes resume on the scope's dispatcher.
            val thumbnails: ScanResult = withContext(Dispatchers.IO) {
                ThumbnailScanner(viewModel).getThumbnails()
            }

            if (thumbnails.paths.isEmpty()) {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.Idle
                // cacheGroup must be replaced before memoryUsedGroup reads its total, else the
                // stale sum is used.
                viewModel.cacheGroup = viewModel.cacheGroup.copy(cacheMemory = 0)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(mediaFileGroup = viewModel.cacheGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                viewModel.toolEnabled[5] = true
                // Counter stops at 17: from 16 it becomes 17, then never increases further.
                if (viewModel.retryCount.retry<17) { viewModel.retryCount = viewModel.retryCount.copy(retry = viewModel.retryCount.retry + 1)}
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryCleaned(
                    viewModel.toLogPercent(viewModel.logSize),
                    viewModel.logSize,
                    viewModel.retryCount
                )

            } else {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.CheckedThumbnailsResult(
                    result = thumbnails,
                    enabledCheckbox = true
                )
                // Thumbnail bytes are stored as cacheMemory, replacing any earlier value rather
                // than adding to it.
                viewModel.cacheGroup = viewModel.cacheGroup.copy(cacheMemory = thumbnails.size)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(mediaFileGroup = viewModel.cacheGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
