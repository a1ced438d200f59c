/*
 * Reports a toggle of its item to the listener when invoked; the item must implement ListItem.
 */
package app.fileitem

import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.ListItem

class FileItemToggleAction(
    private val callback: ItemListener,
    private val item: ElementItem
) : () -> Unit {
    override fun invoke() {
        callback.onItemToggled(item as ListItem)
    }
}
