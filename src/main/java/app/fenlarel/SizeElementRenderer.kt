/*
 * Draws the junk cleaner's size rows in its mixed list: matches claims SizeElement items,
 * createViewHolder inflates the row layout, and bind fills in the title and a rounded size.
 */
package app.fenlarel

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ElementItem
import app.adapter.ItemListener
import app.adapter.MixedAdapter
import app.adapter.MixedElement
import app.size.SizeElement
import app.video.CleanerUtils
import com.zensavan.R
import java.util.Locale

/**
 * Row of the junk cleaner's list for a SizeElement (junk files, useless files): title and size.
 */
object SizeElementRenderer : MixedElement<ElementItem>() {
    /**
     * The layout resource id also serves as the view type and is the layout inflated below.
     */
    override val viewType = R.layout.size_element_item_view

    override fun matches(item: ElementItem) = item is SizeElement

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflateView(parent, viewType)) {}

    override fun bind(holder: RecyclerView.ViewHolder, item: ElementItem, listener: ItemListener, adapter: MixedAdapter) {
        // Any other item leaves the row untouched.
        if (item !is SizeElement) return
        val view: View = holder.itemView
        view.findViewById<TextView>(R.id.elementTitle).text = item.title
        val size = CleanerUtils.formatSize(item.size)
        // Locale.US keeps a dot as the decimal mark, and one decimal place is shown, so a value of
        // 1.26 appears as 1.3 followed by the unit.
        view.findViewById<TextView>(R.id.elementSizeLabel).text = "%.1f %s".format(Locale.US, size.value, size.unit)
    }
}
