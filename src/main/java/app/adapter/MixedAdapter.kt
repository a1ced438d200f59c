package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ElementDiff.DIFF_CALLBACK
import app.elements.ElementRegistry
import com.zensavan.mixedElements.NoSuchRecyclerViewTypeException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared logic for mixed adapter lists
 * <br></br>
 * It uses assigned renderer items to render a list that has different UI items
 */
abstract class MixedAdapter(
 itemRenderers: Array<MixedElement<*>>,
 val itemListener: ItemListener,
) : ListAdapter<ElementItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    @Volatile
    var idCounter = AtomicInteger(0)
    /**
     * lookup picks the renderer whose matches accepts the item.
     */
    val renderers = ElementRegistry<ElementItem?>(*itemRenderers)

    /*
    The view type is the one of the renderer that handles the item
    */
    override fun getItemViewType(position: Int): Int {
        // View types must be unique per renderer, because onCreateViewHolder takes the first
        // renderer with that type.
        val item = getItem(position)
        val renderer = renderers.lookup(item)
        return renderer.viewType
    }

    /*
    Bind the item at the given position through its renderer
    */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The holder came from the renderer with this item's view type. This holds only while
        // matches and getViewType route items consistently.
        val renderer = renderers.lookup(item)
        renderer.bind(holder, item, itemListener, this)
    }

    /*
    Create the view holder with the renderer registered for the view type
    */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Linear scan, first match wins. A view type no renderer reports throws.
        for (renderer in renderers.elements) {
            if (renderer.viewType == viewType) {
                return renderer.createViewHolder(parent)
            }
        }
        throw NoSuchRecyclerViewTypeException()
    }

    /**
     * A row's checkbox changed (FileItemCheckedChangeListener). Adapters that keep a checked count
     * update it here.
     */
    open fun onItemChecked(item: ElementItem, checked: Boolean) {}
}
