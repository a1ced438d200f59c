/*
 * Walks external storage top-down and sums files whose names end in ".tmp". The walk skips any
 * directory named Android and stops five levels below the root. Each match's absolute path and
 * length are added to the result. When storage is not mounted, the result is empty with size zero.
 */
package app.home.scan

import android.os.Environment
import java.io.File

class TempFilesTask(private val viewModel: HomeViewModel){

    fun scan(): ScanResult {

        var size = 0L
        val result = ScanResult()

        if(viewModel.isExternalStorageMounted()) {

            // A child path of "" resolves to the storage directory itself.
            val files = File(
                Environment.getExternalStorageDirectory(),
                ""
            ).walk()
                // Do not descend into the Android directory
                .onEnter { it.name != "Android" }
                .maxDepth(5)
                .filter {
                    // The suffix test is case-sensitive, so "cache.TMP" is not counted.
                    it.isFile
                            && it.toString().endsWith(".tmp")
                }
            files.forEach {
                size += it.length()
                result.items.add(it.absolutePath)
            }
        }
        result.size = size

        return result
    }
}
