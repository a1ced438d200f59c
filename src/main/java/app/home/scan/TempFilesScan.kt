/*
 * Returns a block that launches a job when it is invoked in a coroutine scope. The job runs
 * TempFilesTask on Dispatchers.IO and reports the outcome through uiState. An empty result marks
 * the temp-files item as checked, sets its share of uselessFileGroup to 0 and advances the
 * cleaned-step counter. A non-empty result publishes the result and stores its size.
 * uselessFileGroup is rebuilt before memoryUsedGroup, so the published total includes the new
 * value.
 */
package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.home.scan.HomeViewModel.JunkScanUiState.*

internal fun HomeViewModel.tempFilesScan(): suspend CoroutineScope.() -> Job {
    return {
        launch {
            val result = withContext(Dispatchers.IO) { TempFilesTask(this@tempFilesScan).scan() }
            if (result.paths.isEmpty()) {
                uiState.value = CheckedTempFiles
                uselessFileGroup = uselessFileGroup.copy(tempFile = 0)
                memoryUsedGroup = memoryUsedGroup.copy(uselessFileGroup = uselessFileGroup.total)
                uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
                // Only the empty case touches toolCheckStates; it clears that array at the same
                // index it sets in itemCheckStates.
                toolCheckStates[2] = false
                itemCheckStates[2] = true
                // The cleaned-step counter stops growing at 17
                memoryCleaned = if (memoryCleaned.currentCleanedNumber < 17) memoryCleaned.copy(currentCleanedNumber = memoryCleaned.currentCleanedNumber + 1) else memoryCleaned
                // cleanedBytes is passed through unchanged; only the step counter advances.
                uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
                return@launch
            }
            // The non-empty branch leaves both check-state arrays and the cleaned-step counter
            // untouched.
            uiState.value = CheckedTempFilesResult(result, true)
            uselessFileGroup = uselessFileGroup.copy(tempFile = result.size)
            memoryUsedGroup = memoryUsedGroup.copy(uselessFileGroup = uselessFileGroup.total)
            uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        }
    }
}
