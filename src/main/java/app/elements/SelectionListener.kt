package app.elements

/**
 * Only onSelectionChanged must be implemented, since the other callbacks default to doing nothing.
 */
interface SelectionListener {

    fun onElementSelected(element: OptimizableElement) {}

    fun onElementRemoved(element: OptimizableElement) {}

    fun onSelectionChanged(element: OptimizableElement, selected: Boolean)

    fun onSelectionCleared(element: OptimizableElement?) {}
}
