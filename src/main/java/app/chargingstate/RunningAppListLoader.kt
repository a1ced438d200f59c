package app.chargingstate

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import logging.LogLevel
import logging.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

/**
 * Kullanıcı uygulamalarını listeler; son 5 dakika içinde temizlenenleri dışarıda bırakır.
 */
class RunningAppListLoader(
    private val viewModel: BatteryChangedViewModel,
    private val scope: CoroutineScope,
) {
    /**
     * Returns running user apps other than this one, minus those cleared within the last 5
     * minutes.
     */
    suspend fun load(): List<OptimizableElement> {
        val application = viewModel.getApplication<RedCleanerApp>()
        // Taken once so every element is compared against the same moment.
        val startTime = System.currentTimeMillis()
        var nextId: Long = 0
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pm = application.packageManager
        val items = arrayListOf<OptimizableElement>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                application.packageManager.getInstalledApplications(PackageManager.GET_META_DATA).forEach { appInfo ->
                    yield()
                    // Skips stopped apps, system apps and this app itself.
                    if (appInfo.flags and ApplicationInfo.FLAG_STOPPED == 0 && appInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && appInfo.packageName != RedCleanerApp.appPackageName) {
                        val apkSize = File(appInfo.publicSourceDir).length()
                        // File.length() is 0 when the APK path cannot be read, so such apps are
                        // left out.
                        if (apkSize > 0) {
                            items += OptimizableElement(
                                elementId = nextId++,
                                elementIcon = CleanerUtils.getAppIcon(pm, appInfo),
                                elementTitle = appInfo.loadLabel(pm).toString(),
                                elementDescription = "",
                                packageName = appInfo.packageName,
                                size = apkSize,
                                isChecked = true, pid = 0,
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure ends the scan early; elements added before it are still returned.
                Logger.logThrowable(BatteryChangedViewModel::class.java, LogLevel.ERROR, e)
            }
        } else if (am != null) {
            am.runningAppProcesses.forEach { process ->
                yield()
                val packageName = pm.getNameForUid(process.uid)
                if (packageName != null) {
                    try {
                        val appInfo = pm.getApplicationInfo(packageName, 0)
                        if (appInfo.flags and ApplicationInfo.FLAG_STOPPED == 0 && appInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && packageName != RedCleanerApp.appPackageName) {
                            val memoryInfos = am.getProcessMemoryInfo(
                                intArrayOf(
                                    process.pid
                                )
                            )
                            if (memoryInfos.isNotEmpty()) {
                                // totalPss is in kilobytes, so this size is not comparable with
                                // the APK byte sizes of the other branch.
                                val pss = memoryInfos[0].totalPss.toLong()
                                if (pss > 0) {
                                    items += OptimizableElement(
                                        elementId = nextId++,
                                        elementIcon = CleanerUtils.getAppIcon(pm, appInfo),
                                        elementTitle = appInfo.loadLabel(pm).toString(),
                                        elementDescription = "",
                                        packageName = appInfo.packageName,
                                        size = pss,
                                        isChecked = true,
                                        pid = process.pid,
                                    )
                                }
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Only this process is skipped; the loop continues with the next one.
                        Logger.logThrowable(scope.javaClass, LogLevel.ERROR, e)
                    }
                }
            }
        }
        return items.filter { element ->
            yield()
            val packageName = element.packageName
            // 300000 ms is 5 minutes: an app cleared 200000 ms before startTime gives a sum 100000
            // ms past it, so it is excluded. A missing entry reads 0 and passes; a null package
            // name is dropped.
            val notRecentlyCleared = packageName != null && RedCleanerApp.appContext().getSharedPreferences(
                "zensavan.battery_saver.cleared_elements",
                Context.MODE_PRIVATE
            ).getLong(packageName, 0) + 300000 < startTime
            return@filter notRecentlyCleared
        }
    }
}
