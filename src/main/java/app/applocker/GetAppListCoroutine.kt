/*
 * Builds the app list for the app-lock selection screen from the installed applications reported
 * by the package manager of the view model's application. The entries are sorted by display label,
 * and system apps and this app itself are left out. Each remaining app becomes an unchecked
 * OptimizableElement. Messaging, social and gallery-like packages are pre-checked and moved to the
 * front. The loop yields on every package so a cancelled coroutine stops between apps.
 */
package app.applocker

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import kotlinx.coroutines.yield
import java.util.Collections

class GetAppListCoroutine(private val viewModel: PermissionAppOnLockFragmentVM) {
    suspend fun getAppList(): ArrayList<OptimizableElement> {
        val preselectedPackages = arrayOf(
            "com.whatsapp",
            "com.facebook.katana",
            "com.instagram.android",
            "com.skype.raider",
            "org.telegram.messenger",
            "com.google.android.gm",
            "com.vkontakte.android",
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.viber.voip"
        )

        val apps = ArrayList<OptimizableElement>()
        val pm = viewModel.getApplication<RedCleanerApp>().packageManager
        val flags: Int = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP or PackageManager.GET_META_DATA
        val packages = pm.getInstalledApplications(flags)
        // Sorting by the loaded label makes the base order alphabetical, before any checked
        // entries are moved forward.
        Collections.sort(packages, ApplicationInfo.DisplayNameComparator(pm))
        for (packageInfo in packages) {
            yield()
            // A clear FLAG_SYSTEM bit keeps only user-installed apps; updated system apps still
            // carry FLAG_SYSTEM and are skipped too.
            if (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && packageInfo.packageName != RedCleanerApp.ownPackageName) {
                // The id is the count of entries added so far, so ids follow discovery order and
                // not the final position after entries are moved to the front.
                val app = OptimizableElement(
                    elementId = apps.size.toLong(),
                    elementIcon = CleanerUtils.getAppIcon(pm, packageInfo),
                    elementTitle = packageInfo.loadLabel(pm).toString(),
                    elementDescription = null,
                    packageName = packageInfo.packageName,
                    size = 0L,
                    isChecked = false,
                    files = null
                )
                // This is a plain substring test, so for example "com.android.gallery3d" matches
                // on "gallery".
                val checked = preselectedPackages.contains(packageInfo.packageName) || packageInfo.packageName.contains("gallery") ||
                        packageInfo.packageName.contains("messenger") || packageInfo.packageName.contains("messaging")
                if (checked) {
                    // checked apps go to the front of the list
                    app.isChecked = true
                    // Inserting at index 0 reverses the checked apps among themselves: checked
                    // apps found in the order A then B end up as B, A at the front.
                    apps.add(0, app)
                } else {
                    apps.add(app)
                }
            }

        }
        return apps

    }
}
