/*
 * Keeps only those APK paths whose package name, read from the archive file, is not found by
 * PackageManager. It sums their on-disk sizes into a ScanResult.
 */
package app.home.scan

import android.content.pm.PackageManager
import com.zensavan.RedCleanerApp
import java.io.File

internal fun NotInstalledApkScan(
    viewModel: HomeViewModel,
    paths: List<String>,
): ScanResult {
    val packageManager = (viewModel.getApplication<RedCleanerApp>()).packageManager
    var totalSize = 0L
    val notInstalledApk = mutableListOf<String>()
    if (paths.isNotEmpty()) {
        for (path in paths) {
            // An archive that cannot be parsed yields null package info, so the name falls back to
            // an empty string.
            val packageName = run {
                packageManager.getPackageArchiveInfo(path, 0)?.apply {
                    applicationInfo.apply {
                        sourceDir = path
                        publicSourceDir = path
                    }
                }?.packageName.orEmpty()
            }
            // NameNotFoundException is the only exception treated as "not installed"; any other
            // exception propagates out of the scan.
            val installed = try {
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            if (!installed) {
                // The size comes from the file itself, and File.length returns 0 for a file that
                // no longer exists.
                totalSize += File(path).length()
                notInstalledApk += path
            }
        }
    }
    return ScanResult(totalSize, notInstalledApk)
}
