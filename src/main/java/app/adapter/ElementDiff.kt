package app.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * Class needed for adapter classes that use ListAdapter It helps detecting equal items in both lists
 */
object ElementDiff {
    public val DIFF_CALLBACK: DiffUtil.ItemCallback<ElementItem> =
        object : DiffUtil.ItemCallback<ElementItem>() {
            override fun areItemsTheSame(oldItem: ElementItem, newItem: ElementItem): Boolean {
                // Two items with null ids count as the same item.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ElementItem, newItem: ElementItem,
            ): Boolean {
                // Uses equals, so items without their own equals count as unchanged only when they
                // are the same instance.
                return oldItem == newItem
            }
        }
}
