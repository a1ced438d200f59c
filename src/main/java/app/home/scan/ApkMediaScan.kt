/*
 * Queries the media store's external files collection for rows whose MIME type equals the one
 * mapped from the "apk" extension. It adds up the SIZE column and collects the DATA path of each
 * matching row into a ScanResult. The cursor is read once and closed by use.
 */
package app.home.scan

import android.database.Cursor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.ContentResolverCompat
import com.zensavan.RedCleanerApp

internal fun ApkMediaScan(viewModel: HomeViewModel): ScanResult {
    var totalSize = 0L
    val apkFilesPaths = mutableListOf<String>()
    val collection = MediaStore.Files.getContentUri("external")
    val projection = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.DATA,
    )
    // A single placeholder keeps the mapped MIME type as a bound argument rather than inlining it
    // into the selection string.
    val selection = "${MediaStore.MediaColumns.MIME_TYPE}=?"
    val mimeType = "apk"
    val selectionArgs = arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType))
    val cursor = ContentResolverCompat.query(
        (viewModel.getApplication<RedCleanerApp>()).applicationContext.contentResolver,
        collection,
        projection,
        selection,
        selectionArgs,
        null,
        null
    )
    // A null cursor skips the loop, so the result is a total of 0 with an empty path list.
    cursor?.use { cur: Cursor ->
        val idColumn = cur.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
        val sizeColumn = cur.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
        val dataColumn = cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
        while (cur.moveToNext()) {
            cur.getLong(idColumn)
            // Sizes come from the media store's SIZE column, not from the files on disk. For
            // example, rows of 1000 and 2500 bytes give a total of 3500 and two paths.
            val size = cur.getLong(sizeColumn)
            val filePath = cur.getString(dataColumn)
            totalSize += size.toLong()
            apkFilesPaths.add(filePath)
        }
    }
    return ScanResult(totalSize, apkFilesPaths)
}
