/*
 * Holds a row's icon and title views for destructuring and can set the row background. The default
 * of 0 leaves the layout's own background in place.
 */
package app.elements

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.zensavan.R

class SimpleElementViewHolder(view: View, @DrawableRes backgroundResource: Int = 0) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = itemView.findViewById(R.id.elementIcon)
    val title: TextView = itemView.findViewById(R.id.elementTitle)

    init {
        if (backgroundResource != 0) {
            itemView.setBackgroundResource(backgroundResource)
        }
    }

    /** Destructuring gives the icon first and the title second. */
    operator fun component1(): ImageView = icon

    operator fun component2(): TextView = title
}
