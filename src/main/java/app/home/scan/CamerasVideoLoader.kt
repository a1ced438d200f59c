package app.home.scan

import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import com.zensavan.RedCleanerApp
import com.zensavan.ui.main_screen.home.HomeFragmentVM
import com.zensavan.ui.main_screen.home.ScanResult

/**
 * Lists the path of every video on external storage and sums their sizes. If the query returns
 * null, the result is empty with totalSize 0.
 */
fun HomeFragmentVM.camerasVideoLoader(): ScanResult {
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
        uri, projection, null, null, null, null
    )?.use { cursorVideo ->
        val idCol = cursorVideo.getColumnIndexOrThrow("_id")
        // getColumnIndexOrThrow throws if the provider lacks the column.
        val sizeCol = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
        val dataCol = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        while (cursorVideo.moveToNext()) {
            val id = cursorVideo.getLong(idCol)
            val size = cursorVideo.getInt(sizeCol)
            val filePath = cursorVideo.getString(dataCol)
            totalSize += size
            videoList.items.add(filePath)
        }
    }
    videoList.totalSize = totalSize
    return videoList
}
