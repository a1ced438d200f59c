/*
 * Builds the app-locker list: reads installed applications, sorts them by display name, keeps only
 * non-system apps other than this app, and wraps each in an OptimizableElement, with apps already
 * in the locked set checked and placed first.
 */
package app.applocker

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import java.util.Collections
import kotlinx.coroutines.yield

class AppListLoader(
    private val viewModel: AppLockerFragmentVM
) {
    suspend fun load(): ArrayList<OptimizableElement> {
        val apps = ArrayList<OptimizableElement>()

        var id: Long = 0

        val application = viewModel.getApplication<RedCleanerApp>()
        val packageManager = application.packageManager
        val installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        // Sorting happens before filtering, so unlocked apps keep alphabetical order as they are
        // appended.
        Collections.sort(installedApplications, ApplicationInfo.DisplayNameComparator(packageManager))
        val lockedApps = CleanerUtils.getLockedApps(application.applicationContext)

        for (ai in installedApplications) {
            // Yields on each iteration, so a cancelled coroutine stops the scan between apps.
            yield()
            if (ai.flags and ApplicationInfo.FLAG_SYSTEM == 0 && ai.packageName != RedCleanerApp.appPackage) {
                val appIcon = CleanerUtils.getAppIcon(packageManager, ai)
                val packageName = ai.packageName
                val appName = ai.loadLabel(packageManager).toString()
                val app = OptimizableElement(
                    id,
                    appIcon,
                    appName,
                    null,
                    packageName,
                    0,
                    false,
                    null
                )
                // Ids count only kept apps, so they run 0, 1, 2 in sorted order, whatever position
                // the app later takes.
                id++
                //if we have this app in lock list we moves it to the top of the list
                if (lockedApps.contains(ai.packageName)) {
                    app.isChecked = true
                    // Inserting at index 0 reverses locked apps: with locked A scanned before
                    // locked B, B ends up above A.
                    apps.add(0, app)
                } else {
                    apps.add(app)
                }
            }
        }

        return apps
    }
}
