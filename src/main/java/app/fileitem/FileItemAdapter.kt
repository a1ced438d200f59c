/*
 * Binds FileItem elements to the optimizable_linear_element_view row in a MixedAdapter. It first
 * sets the icon, then fills the title, description and size text in one of two forms: cache groups
 * show their path and file count, other files show their name and modification time. Finally it
 * wires the row click and the checkbox to the shared ItemListener.
 */
package app.fileitem

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import app.elements.ElementClickListener
import app.video.ClickThrottle
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object FileItemAdapter : MixedElement<ElementItem>() {
    override val viewType = R.layout.optimizable_linear_element_view
    override fun createViewHolder(parent: ViewGroup) = FileItemViewHolder(inflateView(parent, viewType))
    val clickThrottle = ClickThrottle()

    override fun matches(item: ElementItem) = item is FileItem

    override fun bind(
        holder: RecyclerView.ViewHolder,
        item: ElementItem,
        listener: ItemListener,
        adapter: MixedAdapter
    ) {
        if (holder is FileItemViewHolder && item is FileItem) {

            // A supplied drawable takes precedence; otherwise the thumbnail is requested by path.
            if (item.drawableIcon != null) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.elementIcon)
                    .setImageDrawable(item.drawableIcon)
            } else {
                // The "video:" prefix routes the request to the VideoThumbnailHandler registered
                // on this holder's Picasso; fit and centerCrop scale the result to the icon's
                // measured bounds.
                val request = holder.picasso.load("video:${item.filePath}")
                request.fit()
                request.centerCrop()
                request.into(holder.icon)
            }
            if (item.isCacheFilesItem) {
                holder.itemView.findViewById<TextView>(R.id.elementTitle).text =
                    item.filePath
                // The plural form follows the list count, so a list of three paths selects the
                // plural entry with 3 filled in.
                holder.itemView.findViewById<TextView>(R.id.elementDescription).text =
                    RedCleanerApp.app
                        .resources.getQuantityString(
                            R.plurals.files,
                            item.cacheFileList.size,
                            item.cacheFileList.size
                        )
                val pair = CleanerUtils.formatSize(item.size)
                // Locale.US keeps a dot as the decimal separator, so a value of 12.34 shows as
                // 12.3 followed by the unit.
                holder.itemView.findViewById<TextView>(R.id.elementSizeLabel).text =
                    "%.1f %s".format(Locale.US, pair.value, pair.unit)
            } else {
                holder.itemView.findViewById<TextView>(R.id.elementTitle).text =
                    File(item.filePath).name
                // format(Object) reads the Long as epoch milliseconds.
                holder.itemView.findViewById<TextView>(R.id.elementDescription).text =
                    SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(item.lastModified)
                val pairSize = CleanerUtils.formatSize(item.size)
                holder.itemView.findViewById<TextView>(R.id.elementSizeLabel).text =
                    "%.1f %s".format(Locale.US, pairSize.value, pairSize.unit)
            }

            holder.itemView.setOnClickListener(ElementClickListener(listener, item))
            // Detaching the old listener first stops setChecked on a recycled row from firing the
            // listener bound to its previous item.
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.elementCheckbox)
                .setOnCheckedChangeListener(null)
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.elementCheckbox)
                .setChecked(item.checked)
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.elementCheckbox)
                .setOnCheckedChangeListener(FileItemCheckedChangeListener(item, adapter, listener))

        }
    }
}
