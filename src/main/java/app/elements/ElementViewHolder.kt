/*
 * Holds one row's icon, title, description, size label and checkbox views, looked up once by id
 * when the holder is built, so the inflated layout must contain all five ids.
 */
package app.elements

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zensavan.R

class ElementViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val icon: ImageView = itemView.findViewById(R.id.elementIcon)
    val title: TextView = itemView.findViewById(R.id.elementTitle)
    val description: TextView = itemView.findViewById(R.id.elementDescription)
    val sizeLabel: TextView = itemView.findViewById(R.id.elementSizeLabel)
    val checkBox: CheckBox = itemView.findViewById(R.id.elementCheckbox)
}
