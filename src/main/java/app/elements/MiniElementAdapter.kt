/*
 * Lists elements in a RecyclerView using one compact row layout per item, showing each element's
 * icon and title. Binding reads the element from currentList at the holder's
 * bindingAdapterPosition. It then destructures the holder into its image and text views.
 */
package app.elements

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zensavan.R

class MiniElementAdapter(listener: SelectionListener, hiddenFields: Collection<Int> = emptyList()) :
    ElementAdapter<RecyclerView.ViewHolder>(listener, hiddenFields) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        val itemView =
            layoutInflater.inflate(
                R.layout.optimizable_linear_mini_element_view,
                parent,
                false
            )

        return SimpleElementViewHolder(itemView)
    }

    override  fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a SimpleElementViewHolder.
        val simpleElementViewHolder = holder as SimpleElementViewHolder

        val element = currentList[simpleElementViewHolder.bindingAdapterPosition]
        val icon = element.icon
        val title = element.title

        val (iconImage, titleView) = simpleElementViewHolder

        iconImage.setImageDrawable(icon)

        titleView.text = title
    }


}
