/*
 * Returns a block that launches a job when it is invoked in a coroutine scope. The job builds a
 * DocumentsLoader on Dispatchers.Default and reports the outcome through uiState. An empty result
 * marks the documents item as checked, sets the documents share to 0 and advances the cleaned-step
 * counter. A non-empty result publishes the result and stores its size. Both branches update
 * otherGroup before memoryUsedGroup, so the group total stays current.
 */
package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.home.scan.HomeViewModel.JunkScanUiState.*

internal fun HomeViewModel.documentsScan(): suspend CoroutineScope.() -> Job {
    return {
        launch {
            // The constructed DocumentsLoader is used as the result itself, with no query call.
            val result = withContext(Dispatchers.Default) { DocumentsLoader(this@documentsScan) }
            if (result.paths.isEmpty()) {
                uiState.value = CheckedDocuments
                otherGroup = otherGroup.copy(documents = 0)
                memoryUsedGroup = memoryUsedGroup.copy(otherGroup = otherGroup.total)
                uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
                itemCheckStates[14] = true
                // The cleaned-step counter stops growing at 17
                memoryCleaned = if (memoryCleaned.currentCleanedNumber < 17) memoryCleaned.copy(currentCleanedNumber = memoryCleaned.currentCleanedNumber + 1) else memoryCleaned
                // cleanedBytes is passed through unchanged; only the step count moves.
                uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
                return@launch
            }
            // The non-empty branch leaves itemCheckStates and the cleaned-step counter as they
            // were.
            uiState.value = CheckedDocumentsResult(result, true)
            otherGroup = otherGroup.copy(documents = result.size)
            memoryUsedGroup = memoryUsedGroup.copy(otherGroup = otherGroup.total)
            uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        }
    }
}
