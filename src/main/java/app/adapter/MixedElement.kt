/*
 * Describes one kind of row in a MixedAdapter list. The adapter reports viewType for each item,
 * creates holders with the first renderer whose viewType matches, then calls bind with the item.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/*-------------------------------------Dynamic list logic------------------------------------*/
abstract class MixedElement<T> {

    abstract fun matches(item: T): Boolean
    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun bind(holder: RecyclerView.ViewHolder, item: T, listener: ItemListener, adapter: MixedAdapter)
    /**
     * Should be unique among one adapter's renderers, since onCreateViewHolder takes the first
     * match.
     */
    abstract val viewType: Int
    fun inflateView(parent: ViewGroup, @LayoutRes layout: Int): View {
        val inflater = LayoutInflater.from(parent.context)
        return inflater.inflate(layout, parent, false)
    }
}
