/*
 * Runs the log-file query on Dispatchers.IO, then records the outcome. An empty result emits
 * CheckedLogFiles, zeroes fileLog, updates index 1 of both check arrays and advances the
 * memoryCleaned counter, which is capped at 17. Otherwise the result and its totalSize are
 * published. memoryUsedGroup is rebuilt from uselessFileGroup.total after fileLog changes.
 */
package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState.*
import app.home.scan.MemoryCleanedProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun HomeViewModel.scanLogFiles(scope: CoroutineScope) = scope.launch {
    val logFiles = withContext(Dispatchers.IO) { logFilesQuery() }
    if (logFiles.items.isEmpty()) {
        uiState.value = CheckedLogFiles
        uselessFileGroup = uselessFileGroup.copy(fileLog = 0L)
        memoryUsedGroup = memoryUsedGroup.copy(uselessFileGroup = uselessFileGroup.total)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        // Both arrays are changed only when no log files were found.
        toolCheckStates[1] = false
        itemCheckStates[1] = true
        val p = memoryCleaned
        memoryCleaned =
            if (p.currentCleanedNumber < 17) MemoryCleanedProgress(p.currentCleanedNumber + 1) else p
        uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
    } else {
        uiState.value = CheckedLogFilesResult(logFiles, true)
        uselessFileGroup = uselessFileGroup.copy(fileLog = logFiles.totalSize)
        memoryUsedGroup = memoryUsedGroup.copy(uselessFileGroup = uselessFileGroup.total)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
    }
}
