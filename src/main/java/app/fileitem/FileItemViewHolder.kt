/*
 * Holds the row's icon view and a Picasso instance built on the application context and extended
 * with a VideoThumbnailHandler for the adapter's "video:" requests; each holder builds its own
 * instance.
 */
package app.fileitem

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.video.VideoThumbnailHandler
import com.zensavan.R
import com.squareup.picasso.Picasso

class FileItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon = view.findViewById<ImageView>(R.id.elementIcon)
    val picasso = Picasso.Builder(view.context.applicationContext)
        .addRequestHandler(VideoThumbnailHandler()).build()
}
