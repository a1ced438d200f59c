/*
 * Runs the thumbnail check for the home scan. ThumbnailScanner walks storage on the IO dispatcher,
 * and the result is then written into HomeViewModel and reported through uiState. Finding nothing
 * marks item 5 checked, zeroes the thumbnail size and advances the capped cleaned counter. Finding
 * files posts them for display and stores their total size. Either way, the media-file total is
 * recomputed into memoryUsedGroup and posted.
 */
package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThumbnailsCollector(
    private val scope: CoroutineScope,
    private val viewModel: HomeViewModel
) {
    fun handleIntents() {
        scope.launch {
            val thumbnails: ScanResult = withContext(Dispatchers.IO) {
                ThumbnailScanner(viewModel).getThumbnails()
            }

            if (thumbnails.paths.isEmpty()) {
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.CheckedThumbnails
                // mediaFileGroup must be replaced before memoryUsedGroup reads its total, else the
                // stale sum is used.
                viewModel.mediaFileGroup = viewModel.mediaFileGroup.copy(thumbnails = 0)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(mediaFileGroup = viewModel.mediaFileGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
                // Unlike the ad-junk path, only the item flag is set here, and no tool flag is
                // changed.
                viewModel.itemCheckStates[5] = true
                if (viewModel.memoryCleaned.currentCleanedNumber<17) { viewModel.memoryCleaned = viewModel.memoryCleaned.copy(currentCleanedNumber = viewModel.memoryCleaned.currentCleanedNumber + 1)}
                // The percent comes from cleanedBytes via toLogPercent, and this branch changes
                // only the counter, not cleanedBytes.
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryCleaned(
                    viewModel.toLogPercent(viewModel.cleanedBytes),
                    viewModel.cleanedBytes,
                    viewModel.memoryCleaned
                )

            } else {
                // In this branch memoryCleaned is left as it is, so the counter advances only when
                // no thumbnails are found.
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.CheckedThumbnailsResult(
                    fenlaRel = thumbnails,
                    firstCheck = true
                )
                // Thumbnail bytes are stored as thumbnails, replacing any earlier value rather
                // than adding to it.
                viewModel.mediaFileGroup = viewModel.mediaFileGroup.copy(thumbnails = thumbnails.size)
                viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(mediaFileGroup = viewModel.mediaFileGroup.total)
                viewModel.uiState.value = HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            }
        }
    }
}
