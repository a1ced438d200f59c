/*
 * A plain holder for the group header row; binding looks up its views itself.
 */
package app.filegroup

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FileGroupHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
