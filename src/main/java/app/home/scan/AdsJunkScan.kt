/*
 * Walks the "al" folder under each listed package's external Android/data directory and collects
 * every regular file it finds in any subfolder. It returns the summed byte length and the absolute
 * paths of those files as a ScanResult.
 */
package app.home.scan

import android.os.Environment
import java.io.File

internal fun AdsJunkScan(
    viewModel: HomeViewModel,
    advertisingFolders: List<String>?,
): ScanResult {
    var totalSize = 0L
    val adsFiles = mutableListOf<String>()
    // A null or empty folder list, or storage the view model reports as unmounted, skips the walk
    // and returns a total of 0 with no paths.
    if (advertisingFolders != null && advertisingFolders.isNotEmpty() && viewModel.isExternalStorageMounted()) {
        for (folderPackage in advertisingFolders) {
            val alFolder = File(
                Environment.getExternalStorageDirectory(),
                "Android${File.separator}data${File.separator}$folderPackage${File.separator}file${File.separator}al",
            )
            if (alFolder.exists() && alFolder.isDirectory) {
                alFolder.walk().filter { item: File -> item.isFile }.forEach { item ->
                    totalSize += item.length()
                    adsFiles += item.absolutePath
                }
            }
        }
    }
    return ScanResult(totalSize, adsFiles)
}
