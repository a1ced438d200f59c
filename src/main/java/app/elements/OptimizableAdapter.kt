/*
 * Binds OptimizableElement rows into ElementViewHolder views, with hiddenFields choosing what
 * shows. 0 hides the description, 1 the size label and 2 the checkbox, while 3 turns on long-press
 * expansion and 4 applies the element's titleColor. The layout falls back to a default when the
 * first holder is created. Each inflated row's height is stored in itemHeight for
 * ExpandOnLongClickListener to toggle against.
 */
package app.elements

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.video.CleanerUtils
import com.zensavan.R

class OptimizableAdapter(
    listener: SelectionListener,
    hiddenFields: Collection<Int>?
) : ElementAdapter<RecyclerView.ViewHolder>(listener, hiddenFields) {

    private var layoutResource = -1

    /** Row layout to inflate; it needs the ids ElementViewHolder looks up. */
    var layoutRes: Int
        get() = layoutResource
        set(value) {
            layoutResource = value
        }
    var itemHeight = 0

    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The default layout is written back, so layoutRes reports it from then on.
        if (layoutResource == -1) {
            layoutResource = R.layout.optimizable_linear_element_view
        }
        val itemView = LayoutInflater.from(parentView.context).inflate(layoutResource, parentView, false)
        val vh = ElementViewHolder(itemView)
        // This is overwritten on every inflation with the layout's declared height, which is
        // negative for WRAP_CONTENT or MATCH_PARENT.
        itemHeight = itemView.layoutParams.height
        return vh
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val typedHolder = viewHolder as ElementViewHolder
        val element = currentList[position]
        typedHolder.icon.setImageDrawable(element.icon)
        typedHolder.title.text = element.title
        if (hiddenFields.contains(4)) {
            typedHolder.title.setTextColor(element.titleColor)
        }
        typedHolder.description.text = element.description
        typedHolder.description.visibility = (if (hiddenFields.contains(0)) View.GONE else View.VISIBLE)
        typedHolder.sizeLabel.text = CleanerUtils.formatSize(element.size).toString()
        typedHolder.sizeLabel.visibility = (if (hiddenFields.contains(1)) View.GONE else View.VISIBLE)
        // The old listener is cleared first, so setting isChecked on a recycled row doesn't fire
        // the listener bound to its previous element.
        typedHolder.checkBox.setOnCheckedChangeListener(null)
        typedHolder.checkBox.isChecked = element.isChecked
        typedHolder.checkBox.visibility = (if (hiddenFields.contains(2)) View.GONE else View.VISIBLE)
        typedHolder.checkBox.setOnCheckedChangeListener(CheckChangeListener(element, this))
        typedHolder.itemView.setOnClickListener(ElementClickListener(this, element))
        if (hiddenFields.contains(3)) {
            typedHolder.itemView.setOnLongClickListener(ExpandOnLongClickListener(typedHolder, this))
        }
    }

    /**
     * An empty list gives -1 instead of indexing out of range.
     */
    override fun getItemId(position: Int): Long =
        if(currentList.isEmpty()) -1 else currentList[position].elementId
}
