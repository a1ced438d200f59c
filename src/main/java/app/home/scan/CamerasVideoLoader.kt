package app.home.scan

import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import com.zensavan.RedCleanerApp

/**
 * Lists the path of every video in the camera folder (DCIM/Camera) and sums their sizes; the
 * other videos are OtherVideosQuery's. If the query returns null, the result is empty with
 * totalSize 0.
 */
fun HomeViewModel.camerasVideoLoader(): ScanResult {
    var totalSize = 0L
    val projection =
        arrayOf("_id", MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA)
    val videoList = ScanResult()

    // From API 29, the external volume URI comes from getContentUri(VOLUME_EXTERNAL). Earlier
    // levels use EXTERNAL_CONTENT_URI.
    val uri = if (Build.VERSION.SDK_INT >= 29) {
        MediaStore.Video.Media.getContentUri(
            MediaStore.VOLUME_EXTERNAL
        );
    } else {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
    // `use` closes the cursor even if reading throws.
    ContentResolverCompat.query(
        getApplication<RedCleanerApp>().applicationContext.contentResolver,
        uri, projection, "${MediaStore.Video.Media.DATA} LIKE ?", arrayOf("%/DCIM/Camera/%"), null, null
    )?.use { cursorVideo ->
        val idCol = cursorVideo.getColumnIndexOrThrow("_id")
        // getColumnIndexOrThrow throws if the provider lacks the column.
        val sizeCol = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
        val dataCol = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        while (cursorVideo.moveToNext()) {
            val id = cursorVideo.getLong(idCol)
            val size = cursorVideo.getLong(sizeCol)
            val filePath = cursorVideo.getString(dataCol)
            totalSize += size
            videoList.items.add(filePath)
        }
    }
    videoList.totalSize = totalSize
    return videoList
}
