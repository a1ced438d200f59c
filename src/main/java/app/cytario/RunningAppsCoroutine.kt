/*
 * Builds the list of apps offered for cleaning, using one of two sources chosen by SDK level. On
 * LOLLIPOP_MR1 and later it lists installed apps, sized by APK length with pid 0. On earlier
 * versions it lists running processes, sized by total PSS and keeping their pids. Both paths keep
 * only apps not flagged system or stopped and skip the app's own package. A last pass drops
 * packages cleared in the previous five minutes. The yield() calls between items let cancellation
 * stop the work early.
 */
package app.cytario

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield
import logging.LogLevel
import logging.Logger
import java.io.File

suspend fun CoroutineScope.getRunningAppList(viewModel: CytaRioViewModel): List<OptimizableElement> {

    // The five-minute filter at the end measures against this single start time, not the time of
    // each check.
    val startTime = System.currentTimeMillis()
    // The counter rises only when an element is added, so ids run 0, 1, 2… in the order elements
    // are added.
    var itemCount = 0L
    val activityManager = viewModel.app.getSystemService("activity") as? ActivityManager
    val pm = viewModel.app.packageManager

    val allApps = mutableListOf<OptimizableElement>()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        val apps: List<ApplicationInfo> = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        for (appInfo in apps) {
            yield()
            if (((appInfo.flags and ApplicationInfo.FLAG_STOPPED) == 0) && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                val packageName = appInfo.packageName
                if (packageName == RedCleanerApp.ownPackageName) continue
                // File.length() returns 0 for a missing or unreadable file, so such apps fail the
                // check below and are left out.
                val apkSize = File(appInfo.publicSourceDir).length()
                if (apkSize > 0) {
                    allApps.add(
                        OptimizableElement(
                            elementId = itemCount++,
                            elementIcon = CleanerUtils.getAppIcon(pm, appInfo),
                            elementTitle = appInfo.loadLabel(pm).toString(),
                            elementDescription = null,
                            size = apkSize,
                            packageName = appInfo.packageName,
                            pid = 0,
                            isChecked = true
                        )
                    )
                }
            }
        }
    } else {
        activityManager?.let {
            for (processInfo in it.runningAppProcesses) {
                yield()
                // A uid shared by several packages can give a name that is not a package. In that
                // case getApplicationInfo throws, and the catch below logs the error and moves on
                // to the next process.
                val packageName = pm.getNameForUid(processInfo.uid) ?: continue
                try {
                    val appInfo = pm.getApplicationInfo(packageName, 0)
                    if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0 && (appInfo.flags and ApplicationInfo.FLAG_STOPPED) == 0 && packageName != RedCleanerApp.ownPackageName) {

                        val memoryInfo = it.getProcessMemoryInfo(intArrayOf(processInfo.pid))
                        // totalPss is in kilobytes, while the other branch stores sizes in bytes;
                        // a missing or non-positive value drops the process.
                        val totalPss = if (memoryInfo.isNotEmpty()) memoryInfo[0].totalPss else 0
                        if (totalPss <= 0) continue
                        allApps.add(
                            OptimizableElement(
                                elementId = itemCount++,
                                elementIcon = CleanerUtils.getAppIcon(pm, appInfo),
                                elementTitle = appInfo.loadLabel(pm).toString(),
                                elementDescription = null,
                                size = totalPss.toLong(),
                                packageName = appInfo.packageName,
                                pid = processInfo.pid,
                                isChecked = true
                            )
                        )
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Logger.logThrowable(
                        clazz = this.javaClass,
                        logLevel = LogLevel.ERROR,
                        e = e
                    )
                }
            }
        }
    }
    val finalList = mutableListOf<OptimizableElement>()

    // Skip apps that were cleared within the last five minutes
    for (app in allApps) {
        yield()
        // Entries without a package name are never kept.
        val packageName = app.packageName ?: continue
        val clearedAt = RedCleanerApp.appContext.getSharedPreferences(
            "zensavan.speed_booster.cleared_elements", Context.MODE_PRIVATE
        ).getLong(packageName, 0)
        // For example, a package cleared at 1,000,000 ms stays hidden while startTime ≤ 1,300,000
        // and reappears from 1,300,001 ms onward.
        if (clearedAt + 5 * 60 * 1000 < startTime) finalList.add(app)
    }
    return finalList
}
