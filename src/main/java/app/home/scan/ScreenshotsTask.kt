/*
 * Lists every image in MediaStore's external collection and keeps those whose file path mentions
 * "screenshot". The matching paths go into the ScanResult, and their byte sizes are summed into
 * its size. If the query returns no cursor, the result stays empty with size zero.
 */
package app.home.scan

import android.provider.MediaStore
import com.zensavan.RedCleanerApp

class ScreenshotsTask(private val viewModel: HomeViewModel){

    fun scan(): ScanResult {
        var size = 0L
        val result = ScanResult()

        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATA
        )
        // Rows come back oldest-modified first, so matching paths are added to items in that
        // order.
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} ASC"

        // No selection is passed, so every image row is read and filtered in code below.
        viewModel.application.applicationContext.contentResolver.query(
            collection,
            projection,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val sizeInByte = cursor.getLong(sizeColumn)
                val pathFile = cursor.getString(path)
                // The match is a case-insensitive substring test anywhere in the path. Both
                // "/DCIM/Screenshots/a.png" and "/Pictures/my_SCREENSHOT.jpg" count.
                if (pathFile.contains("screenshot", ignoreCase = true)) {
                    size += sizeInByte
                    result.items.add(pathFile)
                }
            }
        }
        result.size = size
        return result
    }
}
