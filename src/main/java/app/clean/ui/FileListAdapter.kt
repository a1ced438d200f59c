package app.clean.ui

import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import app.filegroup.FileGroupHeaderAdapter
import app.fileitem.FileItem
import app.fileitem.FileItemAdapter
import java.util.concurrent.atomic.AtomicInteger

/**
 * The file list of the file clean screen: file rows and group headers. It counts the checked
 * files, and totalSize is the size about to be cleaned.
 */
class FileListAdapter(listener: ItemListener) :
    MixedAdapter(arrayOf<MixedElement<*>>(FileItemAdapter, FileGroupHeaderAdapter), listener) {

    /** Number of checked FileItems; the screen recounts it for every new list. */
    val checkedItems = AtomicInteger(0)

    fun checkedCount(): Int = checkedItems.get()

    /** Sum of the sizes of the checked FileItems, in bytes. */
    fun totalSize(): Long = currentList.filterIsInstance<FileItem>().filter { it.checked }.sumOf { it.size }

    override fun onItemChecked(item: ElementItem, checked: Boolean) {
        if (checked) checkedItems.incrementAndGet() else checkedItems.decrementAndGet()
    }

    /**
     * Checks or unchecks every file, fixes the count, redraws the rows and tells the screen once so
     * the clean button label follows.
     */
    fun setAllChecked(checked: Boolean) {
        val files = currentList.filterIsInstance<FileItem>()
        files.forEach { it.checked = checked }
        checkedItems.set(if (checked) files.size else 0)
        notifyItemRangeChanged(0, itemCount)
        files.lastOrNull()?.let { itemListener.onItemUpdated(it) }
    }
}
