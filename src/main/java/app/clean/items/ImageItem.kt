package app.clean.items

import app.adapter.ElementItem
import app.adapter.ListItem

/**
 * One image of the image grid: its path, checked state, size in bytes and date in epoch ms.
 */
data class ImageItem(
    override val id: Int,
    val path: String,
    @JvmField var checked: Boolean,
    val size: Long,
    val date: Long,
) : ElementItem, ListItem {
    var isChecked: Boolean
        get() = checked
        set(value) {
            checked = value
        }
}
