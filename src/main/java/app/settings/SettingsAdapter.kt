/*
 * Lists setting rows, inflating a shared row layout for each item and swapping its two placeholder
 * views for the views the item creates. getItemViewType returns the position, so every row has its
 * own view type. As a result, onCreateViewHolder runs once per item, and a holder is only reused
 * for the same item.
 */
package app.settings

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.video.CleanerUtils
import com.zensavan.R

class SettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<SettingItem<*,*>>()

    class SettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val groupView: TextView = view.findViewById(R.id.settingGroup)
        val titleView: TextView = view.findViewById(R.id.settingTitle)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SettingViewHolder
        val idx = holder.bindingAdapterPosition
        val setting = items[idx]
        // The item's title fills the group heading and its summary fills the title line.
        holder.groupView.text = setting.title
        holder.titleView.text = setting.summary
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val settingsItemView = LayoutInflater
                .from(container.context)
                .inflate(R.layout.setting_view, container, false) as ViewGroup
        // Each item's own views replace the placeholders of the layout; the view type is the item position
        val actionView = items[viewType].createActionView()
        var holderView = settingsItemView.findViewById<View>(R.id.settingActionView)
        val actionContainer = holderView.parent as ViewGroup
        // The placeholder is removed even when the item returns null, so that slot stays empty.
        // The new view is appended at the end of the container, not at the placeholder's index.
        actionContainer.removeView(holderView)
        if (actionView != null) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.setMargins(CleanerUtils.dpToPx(6f, container.context).toInt(), 0, 0, 0)
            params.gravity = Gravity.CENTER_VERTICAL
            actionView.layoutParams = params
            // The new view takes the placeholder's id, so lookups by that id find it after the
            // swap.
            actionView.id = R.id.settingActionView
            actionContainer.addView(actionView)
        }

        val functionView = items[viewType].createFunctionView()
        holderView = settingsItemView.findViewById(R.id.settingFunctionView)
        val functionContainer = holderView.parent as ViewGroup
        functionContainer.removeView(holderView)
        if (functionView != null) {
            // This replaces all four paddings. Any padding the function view set for itself, such
            // as the language grid's, becomes 0 except for a 6dp top.
            functionView.setPadding(0, CleanerUtils.dpToPx(6f, container.context).toInt(), 0, 0)
            functionView.id = R.id.settingFunctionView
            functionContainer.addView(functionView)
        }
        return SettingViewHolder(settingsItemView)
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
