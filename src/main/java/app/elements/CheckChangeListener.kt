package app.elements

import android.widget.CompoundButton

/**
 * Checkbox of an optimizable row: stores the state on the element and lets the adapter update its
 * selection count and tell its SelectionListener.
 */
class CheckChangeListener(
    private val element: OptimizableElement,
    private val adapter: ElementAdapter<*>,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        adapter.setChecked(element, isChecked)
    }
}
