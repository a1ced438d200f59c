package app.home.scan

import com.zensavan.RedCleanerApp

/**
 * [HomeViewModel.cleanedNumberState], the count of tools done. The scan bodies write "one more"
 * after marking their tool done in itemCheckStates; the count kept is the number of tools marked,
 * so a tool already counted (its card was opened, then a rescan after its clean found nothing) is
 * not counted twice.
 */
internal var HomeViewModel.memoryCleaned: MemoryCleanedProgress
    get() = cleanedNumberState
    set(value) { cleanedNumberState = toolsDone() }

/** The count of tools done: the number of tools marked in itemCheckStates. */
internal fun HomeViewModel.toolsDone() = MemoryCleanedProgress(itemCheckStates.count { it })

/** The application, as AndroidViewModel.getApplication gives it. */
internal val HomeViewModel.application: RedCleanerApp get() = getApplication()
