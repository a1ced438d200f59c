/*
 * Collects the paths and summed lengths of regular files of at least 10 MiB, found by a walk of
 * external storage that runs only while the view model reports it as mounted.
 */
package app.home.scan

import android.os.Environment
import java.io.File

/**
 * Walks external storage for files of at least minSizeBytes,
 * skipping directories named "Android".
 */
class BigFilesQuery(private val viewModel: HomeViewModel) {

    fun query(): ScanResult {
        val path = ""  // Root of external storage
        var totalBytes = 0L
        val baseDir = "Android"
        // 10 * 1024 * 1024 is 10,485,760 bytes; a file of exactly that length passes the >=
        // filter.
        val minSizeBytes = 10 * 1024 * 1024L
        val maxDepth = 5
        val collected = ArrayList<String>()
        val outcome = ScanResult()

        if (viewModel.isExternalStorageMounted()) {
            // onEnter returning false stops descent into any directory named Android at any level,
            // and maxDepth 5 caps how far below the start directory the walk goes.
            File(Environment.getExternalStorageDirectory(), path)
                .walk()
                .onEnter { it.name != baseDir }
                .maxDepth(maxDepth)
                .filter { f -> f.isFile && f.length() >= minSizeBytes }
                .forEach { f ->
                    totalBytes += f.length()
                    collected.add(f.absolutePath)
                }
        }

        outcome.totalSize = totalBytes
        outcome.paths.addAll(collected)
        return outcome
    }
}
