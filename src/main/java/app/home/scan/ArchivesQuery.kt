/*
 * Collects the paths and summed byte size of MediaStore files whose MIME type matches one of
 * several archive extensions, and returns them in a ScanResult. It builds an SQL IN selection from
 * MimeTypeMap lookups, runs one query on the external files collection through the view model's
 * application content resolver, and reads the cursor row by row.
 */
package app.home.scan

import android.database.CursorWrapper
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap

/**
 * Queries for archive files in external storage.
 * Matches files whose MIME type belongs to the zip, rar, cdx, tgz or gz extensions.
 */
class ArchivesQuery(private val viewModel: HomeViewModel) {

    fun query(): ScanResult {
        var totalBytes = 0L
        val outcome = ScanResult()

        // From API 29 (Q) the volume name constant is used; older versions pass the literal name
        // "external".
        val extMediaUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Files.getContentUri(
                MediaStore.VOLUME_EXTERNAL
            )
        } else {
            MediaStore.Files.getContentUri("external")
        }

        // Archive extensions
        val archiveExtensions = listOf("zip", "rar", "cdx", "tgz", "gz")
        // Extensions that MimeTypeMap cannot map are dropped by mapNotNull, and each remaining
        // type T is wrapped as 'T' so it becomes an SQL string literal.
        val mimeTypes = archiveExtensions.mapNotNull { ext ->
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }.map { "'$it'" }

        // joinToString's default ", " separator gives a clause such as mime_type IN ('a', 'b').
        val selection = "${MediaStore.Files.FileColumns.MIME_TYPE} IN (${mimeTypes.joinToString()})"

        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATA
        )

        // If the resolver returns a null cursor, ?.use skips the block and the result stays empty
        // with size 0; use closes the cursor after the loop ends or throws.
        viewModel.application.applicationContext.contentResolver.query(
            extMediaUri, projection, selection, null, null
        )?.use { cursor ->
            val cursorWrapper = CursorWrapper(cursor)
            val idColIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val sizeColIdx = cursorWrapper.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            val dataColIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)

            // The cursor starts before its first row, so moveToNext visits each row once.
            while (cursor.moveToNext()) {
                cursor.getLong(idColIdx)
                val size = cursor.getLong(sizeColIdx)
                val path = cursor.getString(dataColIdx)

                outcome.paths.add(path)
                totalBytes += size
            }
        }

        outcome.totalSize = totalBytes
        return outcome
    }
}
