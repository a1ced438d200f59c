/*
 * Each long press toggles a row between the adapter's recorded itemHeight and WRAP_CONTENT, then
 * requests layout. With an itemHeight of 120, a 120-high row grows to fit its content, and the
 * next press restores 120.
 */
package app.elements

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ExpandOnLongClickListener(
    private val viewHolder: ElementViewHolder,
    private val adapter: OptimizableAdapter
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val itemView = viewHolder.itemView
        val params = itemView.layoutParams as RecyclerView.LayoutParams

        itemView.layoutParams.height = if (params.height == adapter.itemHeight)
            ViewGroup.LayoutParams.WRAP_CONTENT
        else adapter.itemHeight

        itemView.requestLayout()
        return true
    }
}
