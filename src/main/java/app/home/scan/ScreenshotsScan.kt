/*
 * Runs ScreenshotsTask on Dispatchers.IO, then on the scope's dispatcher stores the screenshot
 * bytes in mediaFileGroup and reposts the memory-used totals. An empty result also marks slot 7
 * done and reposts the cleaned figure.
 */
package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState.*
import app.home.scan.MemoryCleanedProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns the launched Job at once.
 */
fun HomeViewModel.scanScreenshots(scope: CoroutineScope)= scope.launch {
    val screenshots = withContext(Dispatchers.IO) { ScreenshotsTask(this@scanScreenshots).scan() }
    if (screenshots.items.isEmpty()) {
        uiState.value = CheckedScreenshots
        mediaFileGroup = mediaFileGroup.copy(screenshots = 0L)
        // Screenshot bytes are stored in mediaFileGroup, and its total is recorded as mediaFileGroup.
        memoryUsedGroup = memoryUsedGroup.copy(mediaFileGroup = mediaFileGroup.total)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        // Index 7 marks the screenshots item done. Unlike the log branch, no tool flag changes.
        itemCheckStates[7] = true
        val p = memoryCleaned
        // The memoryCleaned setter ignores this value and stores the count of true slots in
        // itemCheckStates, so setting slot 7 above is what raises the count.
        memoryCleaned =
            if (p.currentCleanedNumber < 17) MemoryCleanedProgress(p.currentCleanedNumber + 1) else p
        uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
    } else {
        uiState.value = CheckedScreenshotsResult(screenshots, true)
        mediaFileGroup = mediaFileGroup.copy(screenshots = screenshots.totalSize)
        memoryUsedGroup = memoryUsedGroup.copy(mediaFileGroup = mediaFileGroup.total)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
    }
}
