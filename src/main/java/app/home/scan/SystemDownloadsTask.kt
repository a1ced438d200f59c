/*
 * Totals every file the system keeps as a download and records each path in a ScanResult. On
 * Android Q and later it queries the MediaStore Downloads collection. On earlier versions it
 * builds a file URI of the public Downloads folder, then asks the general files table for rows
 * whose stored path lies under that folder. If no location can be found, or the query returns no
 * cursor, the result stays empty with size zero.
 */
package app.home.scan

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zensavan.RedCleanerApp
import java.io.File

class SystemDownloadsTask(private val viewModel: HomeViewModel) {

    fun scan(): ScanResult {
        var size = 0L
        val result = ScanResult()

        // The choice is made by SDK level. Any exception while resolving the pre-Q folder yields
        // null, which skips the query entirely.
        val downloadsDirectory: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        } else {
            try {
                Uri.fromFile(
                    File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                        ).toString()
                    )
                )
            } catch (e: Exception) {
                null
            }
        }

        if (downloadsDirectory != null) {
            val collection = downloadsDirectory
            val projection = arrayOf(
                MediaStore.Downloads._ID,
                MediaStore.Downloads.SIZE,
                MediaStore.Downloads.DATA
            )
            // No provider answers the fallback file URI, so the files table is asked for the rows
            // under that folder instead.
            val inFolder = collection.scheme == ContentResolver.SCHEME_FILE
            // Example: for the folder "/storage/emulated/0/Download", the argument becomes
            // "/storage/emulated/0/Download/%". This matches files at any depth beneath that
            // folder, but not the folder's own row.
            viewModel.application.applicationContext.contentResolver.query(
                if (inFolder) MediaStore.Files.getContentUri("external") else collection,
                projection,
                if (inFolder) MediaStore.Downloads.DATA + " LIKE ?" else null,
                if (inFolder) arrayOf(collection.path + "/%") else null,
                null
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE)
                val path = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATA)

                // Every returned row is counted; unlike the screenshot scan, there is no per-path
                // filter here.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val sizeInByte = cursor.getLong(sizeColumn)
                    val pathFile = cursor.getString(path)
                    size += sizeInByte
                    result.items.add(pathFile)
                }
            }
        }

        result.size = size

        return result
    }
}
