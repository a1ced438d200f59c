package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanIntentCollector(
    private val scope: CoroutineScope,
    private val viewModel: HomeViewModel
) {
    fun handleIntents() {
        scope.launch {
            // App loading runs on Default, then the ads scan on IO, one after the other.
            val apps = withContext(Dispatchers.Default) { InstalledAppsLoader(viewModel) }
            val adsResult: ScanResult = withContext(Dispatchers.IO) {
                AdsJunkScan(apps, viewModel)
            }

            if (adsResult.paths.isEmpty()) {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.Cleared
                // Copying uselessGroup gives a new lazy total, so the next line sees adsJunk as 0.
                viewModel.uselessGroup = viewModel.uselessGroup.copy(adsJunk = 0)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(uselessFileGroup = viewModel.uselessGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                // Slot 3 is unchecked yet enabled when no ad junk paths were found.
                viewModel.toolCheckStates[3] = false
                viewModel.toolEnabled[3] = true
                // Increments only while below 17, so retry never exceeds 17.
                if (viewModel.retryCount.retry<17) { viewModel.retryCount = viewModel.retryCount.copy(retry = viewModel.retryCount.retry + 1)}
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryCleaned(
                    percent = viewModel.toLogPercent(viewModel.logSize),
                    logSize = viewModel.logSize,
                    retryCount = viewModel.retryCount
                )
            } else {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.CheckedAdsJunkResult(
                    result = adsResult,
                    enabledCheckbox = true
                )
                // Ads junk size replaces the previous adsJunk; other useless-file sizes are kept.
                viewModel.uselessGroup = viewModel.uselessGroup.copy(adsJunk = adsResult.size)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(uselessFileGroup = viewModel.uselessGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
