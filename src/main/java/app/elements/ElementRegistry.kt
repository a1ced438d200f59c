package app.elements

import app.adapter.MixedElement
import com.zensavan.mixedElements.NoSuchRecyclerItemTypeException

/**
 * The renderers of one mixed adapter, in the order given. lookup returns the first renderer whose
 * matches accepts the item.
 */
class ElementRegistry<T>(vararg renderers: MixedElement<*>) {

    val elements: List<MixedElement<*>> = renderers.toList()

    /**
     * Throws NoSuchRecyclerItemTypeException when no renderer accepts the item.
     */
    @Suppress("UNCHECKED_CAST")
    fun lookup(item: T): MixedElement<T> {
        for (element in elements) {
            val renderer = element as MixedElement<T>
            if (renderer.matches(item)) {
                return renderer
            }
        }
        throw NoSuchRecyclerItemTypeException()
    }
}
