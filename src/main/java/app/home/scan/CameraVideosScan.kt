/*
 * Scans camera videos for card 15, posting states to uiState the same way the audio scan does.
 * camerasVideoLoader runs on the IO dispatcher. The view model's mediaFileGroup and
 * memoryUsedGroup are then rewritten, and either the done mark with the cleaned block or the found
 * result is posted.
 */
package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fire-and-forget: the returned Job is dropped. CameraVideosCheck awaits run itself instead.
 */
fun scanCameraVideos(
    scope: CoroutineScope,
    viewModel: HomeViewModel
) {
    scope.launch { CameraVideosScan(viewModel).run() }
}

class CameraVideosScan(
    private val viewModel: HomeViewModel
) {
    suspend fun run() {
        // The loader's result decides the branch by its paths alone; its total is read only when
        // paths is non-empty.
        val result = withContext(Dispatchers.IO) {
            viewModel.camerasVideoLoader()
        }

        if (result.paths.isEmpty()) {
            // The empty branch sends CheckedCameraVideos and zeroes the media group's cameraVideos.
            viewModel.uiState.value = JunkScanUiState.CheckedCameraVideos
            viewModel.mediaFileGroup = viewModel.mediaFileGroup.copy(cameraVideos = 0L)
            // Reads mediaFileGroup.total after cameraVideos is set, so it must come after that copy.
            viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(
                mediaFileGroup = viewModel.mediaFileGroup.total
            )
            viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            viewModel.itemCheckStates[9] = true
            // advance the checked counter, capped at 17
            viewModel.memoryCleaned =
                if (viewModel.memoryCleaned.currentCleanedNumber < 17) MemoryCleanedProgress(viewModel.memoryCleaned.currentCleanedNumber + 1) else
                    viewModel.memoryCleaned
            // The count here is the number of marked slots, including slot 9 set above, because
            // the memoryCleaned setter stores toolsDone().
            viewModel.uiState.value =
                JunkScanUiState.UpdateMemoryCleaned(
                    viewModel.toLogPercent(viewModel.cleanedBytes),
                    viewModel.cleanedBytes,
                    viewModel.memoryCleaned
                )
            return
        } else {
            // The true here is the firstCheck flag, which CleanToolsFragment reads to animate the
            // card's button again.
            viewModel.uiState.value = JunkScanUiState.CheckedCameraVideosResult(result, true)
            // Stores the scan's total in cameraVideos. itemCheckStates and memoryCleaned are left as they
            // were.
            viewModel.mediaFileGroup = viewModel.mediaFileGroup.copy(cameraVideos = result.total)
            // mediaFileGroup.total is summed lazily on each new copy. For example, thumbnails 100
            // plus cameraVideos 300 gives 400 for the media group.
            viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(
                mediaFileGroup = viewModel.mediaFileGroup.total
            )
            viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            return
        }
    }
}
