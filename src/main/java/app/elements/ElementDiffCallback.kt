package app.elements

import androidx.recyclerview.widget.DiffUtil

class ElementDiffCallback : DiffUtil.ItemCallback<OptimizableElement>() {

    /**
     * a compares every field through data-class equality, while b matches on elementId alone. A
     * changed title therefore keeps b true and makes a false.
     */
    override fun areContentsTheSame(oldItem: OptimizableElement, newItem: OptimizableElement): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: OptimizableElement, newItem: OptimizableElement): Boolean =
        oldItem.elementId == newItem.elementId
}
