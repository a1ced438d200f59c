/*
 * A file or cache-group row for the list. Because checked and size are mutable, the data class's
 * equality and hash follow their current values.
 */
package app.fileitem

import android.graphics.drawable.Drawable
import app.adapter.ElementItem
import app.adapter.ListItem

data class FileItem(
    override val id: Int?,
    val filePath: String,
    @JvmField var checked: Boolean,
    var size: Long,
    val lastModified: Long,
    val drawableIcon: Drawable?,
    val isCacheFilesItem: Boolean = false,
    var cacheFileList: List<String> = mutableListOf()
) : ElementItem, ListItem {
    fun isChecked(): Boolean = checked
}
