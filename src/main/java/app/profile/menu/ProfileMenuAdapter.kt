package app.profile.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zensavan.R

/**
 * The profile menu: one row (icon and title) per item, in the given order. A tap on a row hands
 * its item to onItemClick.
 */
class ProfileMenuAdapter(private val onItemClick: (ProfileMenuItem) -> Unit) :
    RecyclerView.Adapter<ProfileMenuAdapter.MenuViewHolder>() {

    private val items = mutableListOf<ProfileMenuItem>()

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.ivMenuIcon)
        val titleView: TextView = view.findViewById(R.id.tvMenuTitle)
    }

    /** Replaces the rows with the given items. */
    fun setItems(newItems: List<ProfileMenuItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
        MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_menu_item, parent, false))

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = items[position]
        holder.iconView.setImageResource(item.iconRes)
        holder.titleView.text = item.title
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
