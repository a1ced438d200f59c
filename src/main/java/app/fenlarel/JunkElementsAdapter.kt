package app.fenlarel

import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.ListItem
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import app.filegroup.FileGroupHeaderAdapter
import app.fileitem.FileItem
import app.fileitem.FileItemAdapter
import app.size.SizeElement
import java.util.concurrent.atomic.AtomicInteger

/**
 * The junk cleaner's list: the junk and useless size rows, the "cache files" header and one
 * checkable row per app cache.
 */
class JunkElementsAdapter(listener: ItemListener) :
    MixedAdapter(arrayOf<MixedElement<*>>(SizeElementRenderer, FileGroupHeaderAdapter, FileItemAdapter), listener) {

    /** Number of checked cache rows; the screen recounts it for every new list. */
    val checkedCount = AtomicInteger(0)

    /** Bytes a clean removes: every size row (they are always cleaned) plus the checked cache rows. */
    fun totalSize(): Long = currentList.sumOf {
        when (it) {
            is SizeElement -> it.size
            is FileItem -> if (it.checked) it.size else 0L
            else -> 0L
        }
    }

    /** Shows a new list; once it is in place the screen is told, so its size label follows. */
    fun setElements(elements: List<ElementItem>) {
        submitList(elements) {
            elements.filterIsInstance<ListItem>().firstOrNull()?.let { itemListener.onSizeChanged(it) }
        }
    }

    override fun onItemChecked(item: ElementItem, checked: Boolean) {
        if (checked) checkedCount.incrementAndGet() else checkedCount.decrementAndGet()
    }
}
