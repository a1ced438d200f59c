/*
 * Lists the audio files MediaStore reports on external storage and sums their sizes into a
 * ScanResult. No selection is passed, so every row of the audio collection counts.
 */
package app.home.scan

import android.net.Uri
import android.provider.MediaStore

/**
 * Queries MediaStore for audio files in external storage.
 */
class AudioFilesQuery(private val viewModel: HomeViewModel) {

    fun query(): ScanResult {
        var totalBytes = 0L
        val outcome = ScanResult()

        // The URI is typed nullable and checked; when it is null no query runs and the result
        // comes back empty with size 0.
        val audioMediaUri: Uri? = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        if (audioMediaUri != null) {
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA
            )

            // A null cursor gives the same empty result, and use closes the cursor afterwards.
            viewModel.application.applicationContext.contentResolver.query(
                audioMediaUri, projection, null, null, null
            )?.use { cursor ->
                val idColIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                val sizeColIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val dataColIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)

                // Each row adds its SIZE to totalBytes and its DATA path to the list, so the paths
                // and the total describe the same rows.
                while (cursor.moveToNext()) {
                    cursor.getLong(idColIdx)
                    val size = cursor.getLong(sizeColIdx)
                    val path = cursor.getString(dataColIdx)

                    totalBytes += size
                    outcome.paths.add(path)
                }
            }
        }

        outcome.totalSize = totalBytes
        return outcome
    }
}
