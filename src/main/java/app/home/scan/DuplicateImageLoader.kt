/*
 * Reads image rows from MediaStore, oldest modification first, and keeps only files that still
 * exist and carry a parseable EXIF date. The kept files are handed to the view model's
 * findDuplicateImages on the IO dispatcher. Each kept file becomes a FileItem with a sequential id
 * and its EXIF date in milliseconds. The view model's dateFormat must match the EXIF date text;
 * otherwise every parse yields 0, no file is kept and the list passed on is empty.
 */
package app.home.scan

import android.database.CursorWrapper
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import com.zensavan.RedCleanerApp
import app.fileitem.FileItem
import app.mainscreen.GroupPhotoSelection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.ParseException
import java.util.LinkedList

suspend fun DuplicateImageLoader(viewModel: HomeViewModel): GroupPhotoSelection {
    val fileItems = LinkedList<FileItem>()
    val mediaStoreUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val projection = arrayOf(
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DATA
    )
    // Ascending DATE_MODIFIED fixes the order in which files enter the list, so lower ids belong
    // to older modifications.
    val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} ASC"
    val cursor = ContentResolverCompat.query(
        viewModel.getApplication<RedCleanerApp>().applicationContext.contentResolver,
        mediaStoreUri, projection, null, null, sortOrder, null
    )

    cursor?.use {
        val cursorWrapper = CursorWrapper(it)
        val sizeColumn = cursorWrapper.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
        val dateModifiedColumn =
            cursorWrapper.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
        val pathColumn =
            it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        // The id is incremented only for kept files, so ids stay contiguous from 0 when rows are
        // skipped. For rows A, B (no date) and C, A gets 0 and C gets 1.
        var id = 0
        while (it.moveToNext()) {
            val size = it.getLong(sizeColumn)
            val dateModified = it.getLong(dateModifiedColumn)
            val filePath = it.getString(pathColumn)

            val file = File(filePath)

            // read metadata; 0 when the capture date is missing or unreadable
            var dateTaken: Long = 0
            // Any failure opening or reading the file, such as a stale path, is caught below and
            // leaves dateTaken at 0, so the row is dropped.
            try {
                val exif = ExifInterface(file.absolutePath)
                val dateTakenString = exif.getAttribute(ExifInterface.TAG_DATETIME)

                dateTaken = if (dateTakenString != null) {
                    try {
                        val date = viewModel.dateFormat.parse(dateTakenString)
                        date.time
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        0
                    }
                } else {
                    0
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // keep only existing files that carry a capture date
            if (file.exists() && dateTaken != 0L) {
                fileItems.add(
                    FileItem(
                        id,
                        filePath,
                        false,
                        size,
                        dateTaken,
                        null,
                        false
                    )
                )
                id++
            }
        }
    }
    // The duplicate search runs on the IO dispatcher, while the cursor and EXIF reads above run on
    // the caller's dispatcher.
    return withContext(Dispatchers.IO) {
        viewModel.findDuplicateImages(fileItems)
    }
}
