/*
 * Runs the ad-junk check for the home scan. One coroutine loads installed-app data on the Default
 * dispatcher and passes its paths to the ad-junk scan on IO. It then writes the outcome into
 * HomeViewModel and posts UI states. An empty result marks the ad-junk step finished and advances
 * the cleaned counter, while a non-empty one shows the result and records its size. In both
 * branches the useless-file total is rebuilt before memoryUsedGroup reads it.
 */
package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdsJunkCollector(
    private val scope: CoroutineScope,
    private val viewModel: HomeViewModel
) {
    fun handleIntents() {
        scope.launch {
            // Each withContext suspends until its block ends, so the scan starts only once app
            // paths are ready, and the later lines run back on the scope's dispatcher.
            val apps = withContext(Dispatchers.Default) { InstalledAppsLoader(viewModel) }
            val adsResult: ScanResult = withContext(Dispatchers.IO) {
                AdsJunkScan(viewModel, apps.paths)
            }

            if (adsResult.paths.isEmpty()) {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.CheckedAdsJunk
                // Copying uselessFileGroup gives a new lazy total, so the next line sees adsJunk as 0.
                viewModel.uselessFileGroup = viewModel.uselessFileGroup.copy(adsJunk = 0)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(uselessFileGroup = viewModel.uselessFileGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                // With no ad junk paths found, slot 3 needs no cleaning and its tool is marked done.
                viewModel.toolCheckStates[3] = false
                viewModel.itemCheckStates[3] = true
                // Increments only while below 17, so memoryCleaned never exceeds 17.
                if (viewModel.memoryCleaned.currentCleanedNumber<17) { viewModel.memoryCleaned = viewModel.memoryCleaned.copy(currentCleanedNumber = viewModel.memoryCleaned.currentCleanedNumber + 1)}
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryCleaned(
                    memoryCleanedPercent = viewModel.toLogPercent(viewModel.cleanedBytes),
                    memoryCleanedSize = viewModel.cleanedBytes,
                    cleanedNumber = viewModel.memoryCleaned
                )
            } else {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.CheckedAdsJunkResult(
                    fenlaRel = adsResult,
                    firstCheck = true
                )
                // Example: with cacheMemory 300 and a 200-byte scan result, the new total is 500,
                // and memoryUsedGroup then stores 500 as its useless-file figure.
                viewModel.uselessFileGroup = viewModel.uselessFileGroup.copy(adsJunk = adsResult.size)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(uselessFileGroup = viewModel.uselessFileGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
