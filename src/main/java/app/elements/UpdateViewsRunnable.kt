package app.elements

import app.completion.BaseElementsFragment

/**
 * Refreshes a list screen after its selection changed; posted through runOnUiThreadIfAttached.
 */
class UpdateViewsRunnable(private val fragment: BaseElementsFragment<*>) : Runnable {
    override fun run() {
        fragment.updateViews()
    }
}
