/*
 * Launches one coroutine that runs two APK scans one after the other and reports each through
 * uiState. An empty result emits a checked state, zeroes its slot in applicationGroup, sets an
 * itemCheckStates entry and advances the memoryCleaned counter. A non-empty result emits the
 * result state and stores its totalSize. Either way, memoryUsedGroup is rebuilt from
 * applicationGroup after that slot changes.
 */
package app.home.scan

import app.home.scan.HomeViewModel.JunkScanUiState.*
import app.home.scan.MemoryCleanedProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The steps run in order. The not-installed APK check takes the APK list, so it starts only
 * after the first scan finishes.
 */
fun HomeViewModel.scanApkFiles(scope: CoroutineScope) = scope.launch {
    // ApkMediaScan is not wrapped in withContext, so it runs on the dispatcher of the scope that
    // was passed in, unlike the second scan.
    val apkFiles = ApkMediaScan(this@scanApkFiles)
    if (apkFiles.items.isEmpty()) {
        uiState.value = CheckedOldApk
        // The APK result is stored in the oldApk slot of applicationGroup.
        applicationGroup = applicationGroup.copy(oldApk = 0L)
        // This is rebuilt after the copy above so that applicationGroup.totalSize includes the new
        // oldApk value of zero.
        memoryUsedGroup = memoryUsedGroup.copy(applicationGroup = applicationGroup.totalSize)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        // Index 10 is set only when no APKs were found; the other branch leaves it unchanged.
        itemCheckStates[10] = true
        // The step counter rises by one for each empty check and stops at 17: a value of 16
        // becomes 17, and 17 stays 17.
        val p = memoryCleaned
        memoryCleaned =
            if (p.currentCleanedNumber < 17) MemoryCleanedProgress(p.currentCleanedNumber + 1) else p
        uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
    } else {
        uiState.value = CheckedOldApkResult(apkFiles, true)
        applicationGroup = applicationGroup.copy(oldApk = apkFiles.totalSize)
        memoryUsedGroup = memoryUsedGroup.copy(applicationGroup = applicationGroup.totalSize)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
    }

    // Runs on Dispatchers.IO and is passed apkFiles as input.
    val notInstalledApk = withContext(Dispatchers.IO) { NotInstalledApkScan(this@scanApkFiles, apkFiles.paths) }
    if (notInstalledApk.items.isEmpty()) {
        uiState.value = CheckedNotInstalledApk
        applicationGroup = applicationGroup.copy(notInstalledApk = 0L)
        memoryUsedGroup = memoryUsedGroup.copy(applicationGroup = applicationGroup.totalSize)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
        // Index 11 marks this check in the same way that index 10 marks the first one.
        itemCheckStates[11] = true
        val p = memoryCleaned
        memoryCleaned =
            if (p.currentCleanedNumber < 17) MemoryCleanedProgress(p.currentCleanedNumber + 1) else p
        uiState.value = UpdateMemoryCleaned(toLogPercent(cleanedBytes), cleanedBytes, memoryCleaned)
    } else {
        uiState.value = CheckedNotInstalledApkResult(notInstalledApk, true)
        applicationGroup = applicationGroup.copy(notInstalledApk = notInstalledApk.totalSize)
        memoryUsedGroup = memoryUsedGroup.copy(applicationGroup = applicationGroup.totalSize)
        uiState.value = UpdateMemoryUsedGroup(memoryUsedGroup)
    }
}
