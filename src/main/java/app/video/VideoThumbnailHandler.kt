/*
 * Lets Picasso load thumbnails for local video files addressed by URIs with the video scheme,
 * using the URI path as the file path. On Android Q and later it asks ThumbnailUtils for a
 * thumbnail at a fixed dp size; on older versions it uses the path-based call with MINI_KIND. The
 * bitmap is reported as loaded from disk.
 */
package app.video

import android.content.res.Resources
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import android.util.TypedValue
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import com.squareup.picasso.RequestHandler.Result
import java.io.File
import java.io.IOException

class VideoThumbnailHandler : RequestHandler() {
    /**
     * Only URIs whose scheme equals VIDEO_SCHEME are accepted; all others are left to Picasso's
     * other handlers.
     */
    override fun canHandleRequest(data: Request): Boolean {
        val scheme = data.uri.scheme!!
        return VIDEO_SCHEME == scheme
    }

    override fun load(data: Request, networkPolicy: Int): Result? {
        var bmThumbnail: Bitmap?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val videoFile = File(data.uri.path!!)
                // 200 dp is converted to pixels with the system display density. At density 2.0
                // that gives 400 by 400, and toInt drops any fraction.
                val width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    THUMBNAIL_SIZE,
                    Resources.getSystem().displayMetrics
                ).toInt()
                val height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    THUMBNAIL_SIZE,
                    Resources.getSystem().displayMetrics
                ).toInt()
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(
                    videoFile,
                    Size(width, height),
                    CancellationSignal()
                )
            } catch (e: IOException) {
                bmThumbnail = null
            }
        } else {
            val videoPath = data.uri.path
            @Suppress("DEPRECATION")
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(
                videoPath!!,
                MediaStore.Images.Thumbnails.MINI_KIND
            )
        }
        return Result(bmThumbnail!!, Picasso.LoadedFrom.DISK)
    }

    companion object {
        private const val THUMBNAIL_SIZE = 200f
        const val VIDEO_SCHEME = "video"
    }
}
