package app.clean.ui

/**
 * Kinds of CleanGroupClickListener: BACK_PRESS (0) leaves the screen, CLEAN cleans the checked
 * files.
 */
object CleanAction {
    const val BACK_PRESS = 0
    const val CLEAN = 1
}
