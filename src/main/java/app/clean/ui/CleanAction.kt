package app.clean.ui

/**
 * Kinds of CleanGroupClickListener and MediaCleanClickListener: BACK_PRESS (0) leaves the screen,
 * CLEAN cleans the checked files or images.
 */
object CleanAction {
    const val BACK_PRESS = 0
    const val CLEAN = 1
}
