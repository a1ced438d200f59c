package app.home.scan

import com.zensavan.RedCleanerApp

// The scan bodies (IntentHandler*, HandleIntents*, *IntentLauncher, IntentsBlock*, the collectors)
// reach HomeViewModel's members under other names. Each name below is the same member, read and
// written through.

/** [HomeViewModel.state]. */
internal val HomeViewModel.uiState: UiStateChannel<HomeViewModel.JunkScanUiState> get() = state
internal val HomeViewModel._uiState: UiStateChannel<HomeViewModel.JunkScanUiState> get() = state

/**
 * [HomeViewModel.cleanedNumberState], the count of tools done. The bodies write "one more" after
 * marking their tool done in itemCheckStates; the count kept is the number of tools marked, so a
 * tool already counted (its card was opened, then a rescan after its clean found nothing) is not
 * counted twice.
 */
internal var HomeViewModel.memoryCleaned: MemoryCleanedProgress
    get() = cleanedNumberState
    set(value) { cleanedNumberState = toolsDone() }
internal var HomeViewModel.retryCount: MemoryCleanedProgress
    get() = cleanedNumberState
    set(value) { cleanedNumberState = toolsDone() }

/** The count of tools done: the number of tools marked in itemCheckStates. */
internal fun HomeViewModel.toolsDone() = MemoryCleanedProgress(itemCheckStates.count { it })

/** [HomeViewModel.cleanedBytes]. */
internal val HomeViewModel.count: Long get() = cleanedBytes
internal val HomeViewModel.cleanedTotal: Long get() = cleanedBytes
internal val HomeViewModel.logSize: Long get() = cleanedBytes
internal val HomeViewModel.cleanedSize: Long get() = cleanedBytes
internal val HomeViewModel.progress: Long get() = cleanedBytes

/** [HomeViewModel.toLogPercent]. */
internal fun HomeViewModel.getCleanedNumber(value: Long): Int = toLogPercent(value)

/** [HomeViewModel.bigFileStats], the four group totals. */
internal var HomeViewModel.memoryUsedGroup: MemoryUsedGroup
    get() = bigFileStats
    set(value) { bigFileStats = value }
internal var HomeViewModel.progressStats: MemoryUsedGroup
    get() = bigFileStats
    set(value) { bigFileStats = value }

/** [HomeViewModel.cacheStats], the useless-files group. */
internal var HomeViewModel.uselessFileGroup: UselessFileGroup
    get() = cacheStats
    set(value) { cacheStats = value }
internal var HomeViewModel.uselessGroup: UselessFileGroup
    get() = cacheStats
    set(value) { cacheStats = value }
internal var HomeViewModel.sizeStats: UselessFileGroup
    get() = cacheStats
    set(value) { cacheStats = value }

/** [HomeViewModel.tempStats], the media group. */
internal var HomeViewModel.cacheGroup: CacheGroup
    get() = tempStats
    set(value) { tempStats = value }

/** [HomeViewModel.logStats], the applications group. */
internal var HomeViewModel.applicationGroup: ApplicationGroup
    get() = logStats
    set(value) { logStats = value }

/** [HomeViewModel.adsStats], the other-files group. */
internal var HomeViewModel.otherGroup: OtherGroup
    get() = adsStats
    set(value) { adsStats = value }
internal var HomeViewModel.otherStats: OtherGroup
    get() = adsStats
    set(value) { adsStats = value }
internal var HomeViewModel.checkGroup: OtherGroup
    get() = adsStats
    set(value) { adsStats = value }

/** [HomeViewModel.itemCheckStates] (a tool is done) and [HomeViewModel.toolCheckStates]. */
internal val HomeViewModel.checkStates: ArrayList<Boolean> get() = itemCheckStates
internal val HomeViewModel.toolEnabled: ArrayList<Boolean> get() = itemCheckStates
internal val HomeViewModel.resultStates: ArrayList<Boolean> get() = toolCheckStates

/** The application, as AndroidViewModel.getApplication gives it. */
internal val HomeViewModel.application: RedCleanerApp get() = getApplication()
internal val HomeViewModel.app: RedCleanerApp get() = getApplication()
