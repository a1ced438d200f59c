package tasks

import app.manager.AppManagerFragment

/**
 * Refreshes the app manager's delete button after the selection changed; posted through
 * runOnUiThreadIfAttached.
 */
class SelectionUpdate(private val fragment: AppManagerFragment) : Runnable {
    override fun run() {
        fragment.updateSelection()
    }
}
