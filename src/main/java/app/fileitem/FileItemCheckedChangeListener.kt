package app.fileitem

import android.widget.CompoundButton
import app.adapter.ItemListener
import app.adapter.MixedAdapter

/**
 * Checkbox of a file row: stores the state on the item, lets the adapter count it, then tells the
 * screen (the file list follows onItemUpdated, the junk cleaner onSizeChanged).
 */
class FileItemCheckedChangeListener(
    private val item: FileItem,
    private val adapter: MixedAdapter,
    private val listener: ItemListener,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (item.checked == isChecked) return
        item.checked = isChecked
        adapter.onItemChecked(item, isChecked)
        listener.onItemUpdated(item)
        listener.onSizeChanged(item)
    }
}
