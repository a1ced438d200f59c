package app.cytario

/**
 * Runs on the UI thread after the speed booster's list changed as a whole.
 * Kind 0, the list was replaced: the running total of selected bytes starts again from 0 (the
 * adapter then reports the new total through onSelectionChanged).
 * Kind 1, a row was removed: the list or the empty view is shown to match.
 */
internal class SelectionRefresh(private val fragment: CytaRioFragment, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.selectedBytes.set(0)
            else -> fragment.updateViews()
        }
    }
}
