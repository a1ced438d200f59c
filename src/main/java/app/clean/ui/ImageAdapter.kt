package app.clean.ui

import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import app.clean.items.DateHeaderElement
import app.clean.items.ImageItem
import app.clean.items.ImageItemElement
import java.util.concurrent.atomic.AtomicInteger

/**
 * The image grid: image cells under date headers. It counts the checked images.
 */
class ImageAdapter(listener: ItemListener) :
    MixedAdapter(arrayOf<MixedElement<*>>(ImageItemElement, DateHeaderElement), listener) {

    /** Number of checked images; the screen recounts it for every new list. */
    val checkedCount = AtomicInteger(0)

    override fun onItemChecked(item: ElementItem, checked: Boolean) {
        if (checked) checkedCount.incrementAndGet() else checkedCount.decrementAndGet()
    }

    /** Checks or unchecks every image, fixes the count and redraws the cells. */
    fun setAllChecked(checked: Boolean) {
        val images = currentList.filterIsInstance<ImageItem>()
        images.forEach { it.checked = checked }
        checkedCount.set(if (checked) images.size else 0)
        notifyItemRangeChanged(0, itemCount)
    }
}
