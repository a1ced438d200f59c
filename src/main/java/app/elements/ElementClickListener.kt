package app.elements

import android.view.View
import app.adapter.ItemListener
import app.fileitem.FileItem

/**
 * Row tap. For an optimizable element the adapter reports it as selected; for a file row the
 * listener gets onItemClick.
 */
class ElementClickListener private constructor(
    private val adapter: OptimizableAdapter?,
    private val element: OptimizableElement?,
    private val listener: ItemListener?,
    private val item: FileItem?,
) : View.OnClickListener {

    constructor(adapter: OptimizableAdapter, element: OptimizableElement) : this(adapter, element, null, null)

    constructor(listener: ItemListener, item: FileItem) : this(null, null, listener, item)

    override fun onClick(view: View) {
        if (adapter != null && element != null) {
            adapter.selectElement(element)
        }
        if (listener != null && item != null) {
            listener.onItemClick(item)
        }
    }
}
