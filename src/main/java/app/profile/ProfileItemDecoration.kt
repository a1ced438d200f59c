/*
 * Uses the framework's vertical divider but gives the last row zero offsets, so no divider space
 * is reserved below it.
 */
package app.profile

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class ProfileItemDecoration(context: Context) : DividerItemDecoration(context,
        DividerItemDecoration.VERTICAL) {

    // No divider after the last item
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // With six rows, itemCount - 1 is 5, so position 5 gets an empty rect.
        if (position == state.itemCount - 1) {
            outRect.setEmpty()
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
