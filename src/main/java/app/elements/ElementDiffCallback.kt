package app.elements

import androidx.recyclerview.widget.DiffUtil

class ElementDiffCallback : DiffUtil.ItemCallback<OptimizableElement>() {

    /**
     * areContentsTheSame compares every field through data-class equality, while areItemsTheSame
     * matches on elementId alone. A changed title therefore keeps areItemsTheSame true and makes
     * areContentsTheSame false.
     */
    override fun areContentsTheSame(oldItem: OptimizableElement, newItem: OptimizableElement): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: OptimizableElement, newItem: OptimizableElement): Boolean =
        oldItem.elementId == newItem.elementId
}
