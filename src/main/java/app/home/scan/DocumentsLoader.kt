/*
 * Queries the external MediaStore files table for documents whose MIME type matches a fixed list
 * of extensions, and builds a ScanResult from the rows. The selection clause is built from
 * MimeTypeMap lookups, then the cursor is walked once to collect each file path and sum the
 * reported sizes. The sum is written to the result only after the loop finishes.
 */
package app.home.scan

import android.database.Cursor
import android.database.CursorWrapper
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.ContentResolverCompat
import com.zensavan.RedCleanerApp

/**
 * The view model's application supplies the ContentResolver. When the query returns a null cursor,
 * paths stay as ScanResult() created them and total is set to 0.
 */
suspend fun DocumentsLoader(viewModel: HomeViewModel): ScanResult {
    // The sum is kept locally and assigned to result.total only after the loop, so the result
    // never carries a partial sum.
    var totalSize = 0L
    val result = ScanResult()

    val mediaStoreUri: Uri
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        mediaStoreUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        mediaStoreUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }

    val projection = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.SIZE,
        MediaStore.Files.FileColumns.DATA
    )

    // Document file extensions
    val documentExtensions = listOf("txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx", "rtf")

    // Map extensions to MIME types, skipping unknown ones
    val mimeTypes = documentExtensions.mapNotNull { extension ->
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.let { "'$it'" }
    }

    // Build dynamic selection clause for documents
    val selection = "mime_type IN (${mimeTypes.joinToString()})"

    // Query MediaStore
    val cursor: Cursor? = ContentResolverCompat.query(
        viewModel.getApplication<RedCleanerApp>().applicationContext.contentResolver,
        mediaStoreUri, projection, selection, null, null, null
    )

    // use closes the cursor even if a column lookup throws, and a null cursor skips the loop
    // entirely.
    cursor?.use {
        val cursorWrapper = CursorWrapper(it)
        val idColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
        val sizeColumn = cursorWrapper.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
        val dataColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)

        while (it.moveToNext()) {
            val id = it.getLong(idColumn)
            val size = it.getLong(sizeColumn)
            val filePath = it.getString(dataColumn)


            // Update result details
            result.paths.add(filePath)
            // Sizes add up across rows: a 100-byte PDF and a 250-byte DOCX give a total of 350.
            totalSize += size.toLong()
        }
    }


    result.total = totalSize
    return result
}
