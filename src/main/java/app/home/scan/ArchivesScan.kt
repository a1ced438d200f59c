/*
 * Returns a block that launches a job when it is invoked in a coroutine scope. The job runs
 * ArchivesQuery on Dispatchers.Default and reports the outcome through the view model's uiState.
 * An empty result marks the item as checked, sets the archives share to 0 and advances the
 * cleaned-step counter. A non-empty result publishes the result and stores its size. Both branches
 * rebuild otherGroup before memoryUsedGroup, so the published total includes the new archives
 * value.
 */
package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.home.scan.HomeViewModel.JunkScanUiState.*

internal fun HomeViewModel.archivesScan(): suspend CoroutineScope.() -> Job {
    return {
        launch {
            val result = withContext(Dispatchers.Default) { ArchivesQuery(this@archivesScan).query() }
            // When the path list is empty, states are emitted in this order: CheckedArchives, then
            // UpdateMemoryUsedGroup, then UpdateMemoryCleaned.
            if (result.paths.isEmpty()) {
                uiState.value = CheckedArchives
                otherGroup = otherGroup.copy(archives = 0)
                memoryUsedGroup = memoryUsedGroup.copy(otherGroup = otherGroup.total)
                uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
                itemCheckStates[13] = true
                // The cleaned-step counter stops growing at 17
                memoryCleaned = if (memoryCleaned.currentCleanedNumber < 17) memoryCleaned.copy(currentCleanedNumber = memoryCleaned.currentCleanedNumber + 1) else memoryCleaned
                // Only the step counter changes here; cleanedBytes is passed through unchanged.
                uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
                return@launch
            }
            // This branch neither sets itemCheckStates nor advances the cleaned-step counter.
            uiState.value = CheckedArchivesResult(result, true)
            otherGroup = otherGroup.copy(archives = result.size)
            memoryUsedGroup = memoryUsedGroup.copy(otherGroup = otherGroup.total)
            uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        }
    }
}
