/*
 * Collects user-installed apps as checked OptimizableElement entries for the cooler, doing all the
 * work on the IO dispatcher. On API 22 and above it walks every installed application and sizes
 * each by its APK file. Below that it walks the running processes from ActivityManager and sizes
 * each by the process's total PSS. Both paths skip stopped apps, system apps and this app's own
 * package, and drop entries whose size is not positive. Both call yield() per item, so cancelling
 * the caller stops the scan.
 */
package tallarix

import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.LogLevel
import logging.Logger

/**
 * Ids start at 0 and are given in order of addition, only to kept entries; if the second of three
 * apps is a system app, the two kept entries get ids 0 and 1.
 */
suspend fun TallaRixViewModel.getRunningAppList(): List<OptimizableElement> {
    return withContext(Dispatchers.IO) {

        val runningApps: MutableList<OptimizableElement> = mutableListOf()
        var nextId = 0L
        // The as? cast gives null when the service is not an ActivityManager; the older-API branch
        // then adds nothing and an empty list is returned.
        val activityManager = getApplication<RedCleanerApp>().getSystemService("activity") as? ActivityManager
        val packageManager = getApplication<RedCleanerApp>().packageManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val installedApps: List<ApplicationInfo> =
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA) //Return a list of all applications installed on the device.


            for (app in installedApps) {
                yield()
                if (app.flags and ApplicationInfo.FLAG_STOPPED != 0
                    || app.flags and ApplicationInfo.FLAG_SYSTEM != 0
                ) continue
                if (app.packageName == RedCleanerApp.APP_PACKAGE_NAME) continue
                // File.length() returns 0 for a missing or unreadable path, which the size check
                // below turns into a skip; here size is in bytes and pid is 0 because no process
                // is looked up.
                var apkFile = File(app.publicSourceDir)
                var size =
                    apkFile.length() //Simple method to size of apk
                if (size <= 0) continue
                runningApps.add(
                    OptimizableElement(
                        nextId++,
                        CleanerUtils.getAppIcon(packageManager, app),
                        app.loadLabel(packageManager).toString(),
                        elementDescription = null,
                        packageName = app.packageName,
                        pid = 0,
                        size = size,
                        isChecked = true
                    )
                )
            }
        } else
            if (activityManager != null) {
                for (processInfo in activityManager.runningAppProcesses) {
                    yield()
                    // The uid maps to a package or shared-user name; a name that
                    // getApplicationInfo cannot resolve throws NameNotFoundException, which is
                    // logged and skips only that process.
                    val packageName: String? = packageManager.getNameForUid(processInfo.uid)
                    if (packageName != null) {
                        try {
                            val info: ApplicationInfo = packageManager.getApplicationInfo(packageName, 0)
                            if (info.flags and ApplicationInfo.FLAG_STOPPED != 0
                                || info.flags and ApplicationInfo.FLAG_SYSTEM != 0
                            ) continue
                            if (packageName == RedCleanerApp.APP_PACKAGE_NAME) continue
                            val processMemoryInfo: Array<Debug.MemoryInfo> =
                                activityManager.getProcessMemoryInfo(intArrayOf(processInfo.pid))
                            // Debug.MemoryInfo.totalPss is reported in kilobytes; an empty result
                            // array gives 0, so the process is skipped.
                            val size: Long =
                                (if (processMemoryInfo.isNotEmpty()) processMemoryInfo[0].totalPss.toLong() else 0)
                            if (size <= 0) continue
                           runningApps.add(OptimizableElement(
                               nextId++,
                               CleanerUtils.getAppIcon(packageManager, info),
                               info.loadLabel(packageManager).toString(),
                               elementDescription = null,
                               packageName = packageName,
                               pid = processInfo.pid,
                               size = size,
                               isChecked = true
                           ))

                        } catch (e: PackageManager.NameNotFoundException) {
                            Logger.logThrowable(this.javaClass, LogLevel.ERROR, e)
                        }
                    }
                }
            }
        return@withContext runningApps
    }
}
