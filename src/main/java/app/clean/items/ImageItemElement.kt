package app.clean.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import com.squareup.picasso.Picasso
import com.zensavan.R
import java.io.File

/**
 * Grid cell of an image: the thumbnail (loaded by Picasso) and its checkbox. A tap goes to
 * onItemClick, a checkbox change to the adapter's count and onCheckBoxChanged.
 */
object ImageItemElement : MixedElement<ElementItem>() {
    override val viewType = R.layout.image_grid_item_view

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ImageItemViewHolder(inflateView(parent, viewType))

    override fun matches(item: ElementItem) = item is ImageItem

    override fun bind(holder: RecyclerView.ViewHolder, item: ElementItem, listener: ItemListener, adapter: MixedAdapter) {
        if (holder is ImageItemViewHolder && item is ImageItem) {
            Picasso.get().load(File(item.path)).fit().centerCrop().into(holder.image)
            holder.itemView.setOnClickListener { listener.onItemClick(item) }
            // Cleared first, so setting the state of a recycled checkbox does not reach the
            // previous cell's item.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = item.checked
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (item.checked != isChecked) {
                    item.checked = isChecked
                    adapter.onItemChecked(item, isChecked)
                    listener.onCheckBoxChanged(item)
                }
            }
        }
    }
}

class ImageItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.ivImage)
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.imageCheckbox)
}
