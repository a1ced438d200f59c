/*
 * Renders FileGroupHeader elements in a MixedAdapter list. It claims only items that are
 * FileGroupHeader, inflates the file_group_header_item layout, whose resource id also serves as
 * the view type, and copies the item's title into the tvTitle text view on bind.
 */
package app.filegroup

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import com.zensavan.R

object FileGroupHeaderAdapter : MixedElement<ElementItem>() {
    override val viewType = R.layout.file_group_header_item
    override fun createViewHolder(parent: ViewGroup) = FileGroupHeaderViewHolder(inflateView(parent, viewType))
    override fun matches(item: ElementItem) = item is FileGroupHeader
    override fun bind(
        holder: RecyclerView.ViewHolder,
        item: ElementItem,
        listener: ItemListener,
        adapter: MixedAdapter
    ) {
        // Holders or items of any other type are left untouched.
        if (holder is FileGroupHeaderViewHolder && item is FileGroupHeader) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        }
    }
}
