/*
 * Builds a list of candidate apps and then counts those that the current mode has not cleared in
 * the last five minutes. On API 22 and above it scans the installed apps and keeps each one whose
 * APK file has a nonzero length. On older versions it scans the running processes and keeps each
 * one with nonzero PSS memory. Every loop calls yield, so cancelling the calling coroutine stops
 * the work part way. Each mode stores a last-cleared time per package in its own preferences file,
 * and each kept app's time is compared with the start time.
 */
package app.tools

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield
import logging.LogLevel
import logging.Logger

class NumberAppsCounter(
    private val viewModel: ToolsViewModel,
    private val mode: ToolsViewModel.ToolsAction
) {
    /**
     * Counts non-system, non-stopped apps other than this one. Any mode besides CleanFenlaRel and
     * CoolCpu returns 0.
     */
    suspend fun CoroutineScope.countApps(): Int {
        // Read once, so every package is checked against the same instant however long the scan
        // takes.
        val now = System.currentTimeMillis()
        // Increases only when an element is added, so ids run 0, 1, 2 with no gaps.
        var id = 0L
        val context = viewModel.getApplication<RedCleanerApp>()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val packageManager = context.packageManager
        val runningAppList = ArrayList<OptimizableElement>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val applicationInfoList =
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            for (applicationInfo in applicationInfoList) {
                // Suspension point: if the scope has been cancelled, this throws
                // CancellationException and the count is dropped.
                yield()

                if ((0 != (applicationInfo.flags and ApplicationInfo.FLAG_STOPPED))
                    || (0 != (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM))
                    || applicationInfo.packageName == RedCleanerApp.ownPackageName
                ) {
                    continue
                }
                // File.length gives 0 for a missing or unreadable file, so such apps fall out at
                // the check below.
                val apkFile = File(applicationInfo.publicSourceDir)
                val size = apkFile.length()
                if (size > 0) {
                    runningAppList
                        .add(
                            OptimizableElement(
                                id++, CleanerUtils.getAppIcon(packageManager, applicationInfo),
                                applicationInfo.loadLabel(packageManager).toString(), "",
                                applicationInfo.packageName, size, true, null
                            )
                        )
                }
            }
        } else if (null != activityManager) {
            for (processInfo in activityManager.runningAppProcesses) {
                yield()
                // getProcessMemoryInfo takes an array of pids, so a one-slot array carries this
                // process's pid.
                val pids = IntArray(1)
                val applicationName =
                    packageManager.getNameForUid(processInfo.uid) ?: continue
                try {
                    val applicationInfo = packageManager.getApplicationInfo(applicationName, 0)
                    if ((0 != (applicationInfo.flags and ApplicationInfo.FLAG_STOPPED))
                        || (0 != (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM))
                        || applicationName == RedCleanerApp.ownPackageName
                    ) {
                        continue
                    }
                    pids[0] = processInfo.pid
                    val memoryInfos =
                        activityManager.getProcessMemoryInfo(pids)
                    val memorySize =
                        if (memoryInfos.isNotEmpty()) {
                            // Only the first entry is used, because exactly one pid was asked for.
                            // totalPss is in kilobytes.
                            memoryInfos[0].totalPss.toLong()
                        } else {
                            0
                        }
                    if (memorySize > 0) {
                        runningAppList
                            .add(
                                OptimizableElement(
                                    id++, CleanerUtils.getAppIcon(packageManager, applicationInfo),
                                    applicationInfo.loadLabel(packageManager).toString(), "",
                                    applicationInfo.packageName,
                                    processInfo.pid, memorySize, true
                                )
                            )
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    synchronized(Logger) {}
                    Logger.logThrowable(
                        javaClass,
                        LogLevel.ERROR,
                        e
                    )
                }
            }
        }
        // Counted as a Long and narrowed to Int on return.
        var numberOfItems = 0L
        for (element in runningAppList) {
            yield()
            val packageName = element.packageName
            // Elements with a null package name are never counted.
            if (packageName != null) {
                // Only elements not cleared within the last five minutes are counted
                if (mode == ToolsViewModel.ToolsAction.CleanFenlaRel) {
                    // A package that was never cleared reads 0 and is counted. With now =
                    // 1,000,000 and a clear at 800,000, 800,000 + 300,000 = 1,100,000 is not below
                    // now, so that package is skipped.
                    if (RedCleanerApp.appContext()
                            .getSharedPreferences(
                                "zensavan.battery_saver.cleared_elements",
                                Context.MODE_PRIVATE
                            )
                            .getLong(packageName, 0) + 300000L < now
                    ) {
                        ++numberOfItems
                    }
                } else if (mode == ToolsViewModel.ToolsAction.CoolCpu) {
                    // Same five-minute rule, read from the speed booster's file instead of the
                    // battery saver's.
                    if (RedCleanerApp.appContext()
                            .getSharedPreferences(
                                "zensavan.speed_booster.cleared_elements",
                                Context.MODE_PRIVATE
                            )
                            .getLong(packageName, 0) + 300000L < now
                    ) {
                        ++numberOfItems
                    }
                }
            }
        }
        return numberOfItems.toInt()
    }
}
