package app.home.scan

import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import app.fileitem.FileItem
import app.mainscreen.GroupPhotoSelection
import com.zensavan.RedCleanerApp
import java.io.File
import kotlin.math.abs

/**
 * Log files: regular files ending in ".log" up to five levels below the external-storage root,
 * never entering a folder named "Android" (the same walk as TempFilesTask). Unmounted storage gives
 * an empty result with size 0.
 */
fun HomeViewModel.logFilesQuery(): ScanResult {
    val result = ScanResult()
    if (isExternalStorageMounted()) {
        File(Environment.getExternalStorageDirectory(), "").walk()
            .onEnter { it.name != "Android" }
            .maxDepth(5)
            .filter { it.isFile && it.name.endsWith(".log") }
            .forEach {
                result.totalSize += it.length()
                result.paths.add(it.absolutePath)
            }
    }
    return result
}

/**
 * Groups the images whose capture dates lie within 15 s of the first remaining one, keeps the
 * groups of two or more, and returns them as the duplicate-photo selection.
 */
fun HomeViewModel.findDuplicateImages(items: List<FileItem>): GroupPhotoSelection {
    val remaining = items.toMutableList()
    val groups = mutableListOf<List<FileItem>>()
    while (remaining.isNotEmpty()) {
        val first = remaining.removeAt(0)
        val group = mutableListOf(first)
        remaining.retainAll { item ->
            if (abs(item.lastModified - first.lastModified) < 15000) {
                group.add(item)
                false
            } else {
                true
            }
        }
        if (group.size > 1) groups.add(group)
    }
    return GroupPhotoSelection(groupPhotoList = groups)
}

/**
 * Videos outside the camera folder (DCIM/Camera): every MediaStore video row whose path does not
 * contain "/DCIM/Camera/", with sizes summed.
 */
class OtherVideosQuery(private val viewModel: HomeViewModel) {

    fun query(): ScanResult {
        val result = ScanResult()
        val uri = if (Build.VERSION.SDK_INT >= 29) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA)
        ContentResolverCompat.query(
            viewModel.getApplication<RedCleanerApp>().applicationContext.contentResolver,
            uri, projection, null, null, null, null
        )?.use { cursor ->
            val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dataCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            while (cursor.moveToNext()) {
                val path = cursor.getString(dataCol) ?: continue
                if (!path.contains("/DCIM/Camera/", ignoreCase = true)) {
                    result.totalSize += cursor.getLong(sizeCol)
                    result.paths.add(path)
                }
            }
        }
        return result
    }
}
