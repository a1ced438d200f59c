package app.home.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun HomeViewModel.IntentHandler11Suspend(): suspend CoroutineScope.() -> Job {
    return {
        launch {
            // ArchivesQuery runs on Dispatchers.Default; the state updates below run back on the
            // launching context.
            val result = withContext(Dispatchers.Default) { ArchivesQuery() }
            // An empty result marks check item 13 done and advances the cleaned-step counter. A
            // non-empty result does neither.
            if (result.paths.isEmpty()) {
                _uiState.value = ArchivesChecking
                otherGroup = otherGroup.copy(archives = 0)
                // otherFiles is recomputed from the whole otherGroup, so it must come after the
                // archives update.
                memoryUsedGroup = memoryUsedGroup.copy(otherFiles = otherGroup.totalSize())
                _uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
                itemCheckStates[13] = true
                // The cleaned-step counter stops growing at 17
                memoryCleaned = if (memoryCleaned.currentCleanedNumber < 17) memoryCleaned.copy(currentCleanedNumber = memoryCleaned.currentCleanedNumber + 1) else memoryCleaned
                _uiState.value = UpdateMemoryCleaned(percent = toLogPercent(count), cleanedBytes = count, progress = memoryCleaned)
                return@launch
            }
            _uiState.value = CheckedArchivesResult(result, true)
            otherGroup = otherGroup.copy(archives = result.size)
            memoryUsedGroup = memoryUsedGroup.copy(otherFiles = otherGroup.totalSize())
            _uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        }
    }
}
