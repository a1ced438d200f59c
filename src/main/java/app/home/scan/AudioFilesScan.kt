/*
 * Scans audio files for card 14 and posts its states to the view model's uiState. The query runs
 * on the IO dispatcher, then the groups are written back on the caller's dispatcher. An empty
 * result marks the card done and posts the cleaned block; a non-empty one posts the result and its
 * size.
 */
package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns at once. AudioFilesCheck calls run directly instead, so that its caller waits for the
 * scan.
 */
fun scanAudioFiles(
    scope: CoroutineScope,
    viewModel: HomeViewModel
) {
    scope.launch { AudioFilesScan(viewModel).run() }
}

class AudioFilesScan(
    private val viewModel: HomeViewModel
) {
    suspend fun run() {
        // Suspends until the query is done, so every write below runs after it and off the IO
        // thread.
        val result = withContext(Dispatchers.IO) {
            AudioFilesQuery(viewModel).query()
        }

        if (result.paths.isEmpty()) {
            viewModel.uiState.value = JunkScanUiState.CheckedAudioFiles
            viewModel.otherGroup = viewModel.otherGroup.copy(audio = 0L)
            // Reads otherGroup.total after audioFiles is zeroed, so the order of these two writes
            // matters.
            viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(
                otherGroup = viewModel.otherGroup.total
            )
            viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            // In this branch only check slot 16 is marked. toolCheckStates is not written.
            viewModel.itemCheckStates[16] = true
            // advance the checked counter, capped at 17
            viewModel.memoryCleaned =
                if (viewModel.memoryCleaned.currentCleanedNumber < 17) MemoryCleanedProgress(viewModel.memoryCleaned.currentCleanedNumber + 1) else
                    viewModel.memoryCleaned
            // memoryCleaned's setter stores toolsDone(), the count of marked itemCheckStates,
            // whatever value it is given. Slot 16 is therefore marked before it: with 9 slots
            // marked, the posted count is 9.
            viewModel.uiState.value =
                JunkScanUiState.UpdateMemoryCleaned(
                    viewModel.toLogPercent(viewModel.cleanedBytes),
                    viewModel.cleanedBytes,
                    viewModel.memoryCleaned
                )
            return
        } else {
            // A non-empty result leaves itemCheckStates and memoryCleaned as they were.
            viewModel.uiState.value = JunkScanUiState.CheckedAudioFilesResult(result, true)
            // Replaced before memoryUsedGroup reads otherGroup.total, as in the empty branch.
            viewModel.otherGroup = viewModel.otherGroup.copy(audio = result.total)
            viewModel.memoryUsedGroup = viewModel.memoryUsedGroup.copy(
                otherGroup = viewModel.otherGroup.total
            )
            viewModel.uiState.value = JunkScanUiState.UpdateMemoryUsedGroup(viewModel.memoryUsedGroup)
            return
        }
    }
}
