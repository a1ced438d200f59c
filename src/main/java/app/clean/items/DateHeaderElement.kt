package app.clean.items

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import app.filegroup.FileGroupHeaderViewHolder
import com.zensavan.R
import java.text.DateFormat

/**
 * Header row of the image grid, in the same layout as the file group headers. An empty title
 * shows the date in the device's medium date format.
 */
object DateHeaderElement : MixedElement<ElementItem>() {
    override val viewType = R.layout.file_group_header_item

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        FileGroupHeaderViewHolder(inflateView(parent, viewType))

    override fun matches(item: ElementItem) = item is DateHeaderItem

    override fun bind(holder: RecyclerView.ViewHolder, item: ElementItem, listener: ItemListener, adapter: MixedAdapter) {
        if (item is DateHeaderItem) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                item.title.ifEmpty { DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.date) }
        }
    }
}
