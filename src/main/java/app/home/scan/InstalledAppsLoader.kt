/*
 * Collects the package names of installed apps into a ScanResult, skipping apps flagged as system
 * apps and this app's own package; no size total is set.
 */
package app.home.scan

import android.content.pm.ApplicationInfo
import com.zensavan.RedCleanerApp

suspend fun InstalledAppsLoader(viewModel: HomeViewModel) : ScanResult {
    val result = ScanResult()

    val packageManager = viewModel.getApplication<RedCleanerApp>().packageManager
    val installedApplications = packageManager.getInstalledApplications(0)
    for (app in installedApplications) {
        // skip system apps and this app itself
        if (app.flags and ApplicationInfo.FLAG_SYSTEM != 1 && app.packageName != RedCleanerApp.ownPackageName) {
            result.paths.add(app.packageName)
        }
    }
    return result
}
