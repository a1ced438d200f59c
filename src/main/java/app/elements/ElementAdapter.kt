/*
 * Keeps the element list together with a checked count and a size total, and reports changes to a
 * SelectionListener. submitElements replaces the list and recomputes both counters, while
 * setChecked and removeElement adjust them in place. Each of these calls the listener once its own
 * update is done. A list handed to submitList directly leaves the counters unchanged.
 */
package app.elements

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

abstract class ElementAdapter<VH : RecyclerView.ViewHolder> internal constructor(
    private val listener: SelectionListener,
    hideFields: Collection<Int>?) : ListAdapter<OptimizableElement, VH>(ElementDiffCallback()) {

    @JvmField
    protected val hiddenFields: MutableList<Int> = ArrayList()

    @Volatile
    private var selectedCount = AtomicInteger(0)

    @Volatile
    private var selectedSize = AtomicLong(0)

    init {
        // hideFields must not be null, because the !! throws NullPointerException. Its ids are
        // copied, so later changes to the passed collection don't reach the adapter.
        hiddenFields.addAll(hideFields!!)
    }

    fun submitElements(elements: List<OptimizableElement>) {

        selectedCount.set(0)
        selectedSize.set(0)
        for (element in elements) {
            if (element.isChecked) selectedCount.incrementAndGet()
            // Every element's size is added, checked or not. For example, sizes 10 and 30 with
            // only the first checked give a count of 1 and a total of 40.
            selectedSize.set(selectedSize.get() + element.size)
        }
        submitList(elements)
        listener.onSelectionCleared(null)

        // The listener receives a placeholder element with id -1 and no title, whose size field
        // carries the new total.
        val elementWrapper = OptimizableElement(-1, null, null, null, null, selectedSize.get(), false, null)
        listener.onSelectionChanged(elementWrapper, true)
    }

    val selectedElementCount: Int
        get() = selectedCount.get()

    fun getSelectedCount(): Int = selectedCount.get()

    fun getSelectedElements(): List<OptimizableElement> {
        val selection: MutableList<OptimizableElement> = ArrayList()
        for (e in currentList) {
            if (e.isChecked) {
                selection.add(e)
            }
        }
        return selection
    }

    /**
     * Checkbox change of one row: the element keeps the state, the count follows and the listener
     * is told. Setting the state it already has does nothing.
     */
    fun setChecked(element: OptimizableElement, checked: Boolean) {
        if (element.isChecked == checked) return
        element.isChecked = checked
        if (checked) selectedCount.incrementAndGet() else selectedCount.decrementAndGet()
        listener.onSelectionChanged(element, checked)
    }

    /** Row tap: reported to the listener as a selected element. */
    fun selectElement(element: OptimizableElement) {
        listener.onElementSelected(element)
    }

    fun removeElement(element: OptimizableElement) {
        // indexOf compares by data-class equality, so the first equal element is the one removed.
        // With no match, nothing changes and the listener isn't called.
        val elementIndex = currentList.indexOf(element)
        if (elementIndex == -1) {
            return
        }

        if (element.isChecked) {
            selectedCount.decrementAndGet()
        }

        selectedSize.set(selectedSize.get() - element.size)

        val list = ArrayList(currentList)

        list.removeAt(elementIndex)

        submitList(list)


        listener.onElementRemoved(element)
        listener.onSelectionChanged(element, false)
    }
}
