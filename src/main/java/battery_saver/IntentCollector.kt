/*
 * Turns each battery-saver event from the view model into a sequence of state values that it
 * writes to the view model's state. Load builds a list of installed or running non-system apps on
 * the IO dispatcher and drops any app whose package was marked cleaned in the last five minutes.
 * Clean writes that mark, a per-package timestamp, into a private shared-preferences file. Load
 * later reads the same file, so a cleaned app stays hidden for five minutes. Every event ends by
 * setting Idle after a yield.
 */
package battery_saver

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import app.elements.OptimizableElement
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import logging.DebugLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.FlowCollector
import logging.LogLevel
import logging.Logger

/**
 * Holds no state of its own; every event reads from and writes to the shared view model.
 */
class IntentCollector(val viewModel: BatterySaverFragmentVM) : FlowCollector<BatterySaverFragmentVM.Event> {
    override suspend fun emit(value: BatterySaverFragmentVM.Event) {
        when (value) {
            BatterySaverFragmentVM.Event.Load -> {
                // Loading is set on the caller's context before the scan runs off-thread.
                viewModel.state.value = BatterySaverFragmentVM.State.Loading
                val result = withContext(Dispatchers.IO) {
                    // Captured once, so every element in this load is filtered against the same
                    // instant.
                    val nowMilli = System.currentTimeMillis()
                    val pm = viewModel.getApplication<RedCleanerApp>().packageManager
                    val am = viewModel.getApplication<RedCleanerApp>().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    // Counts only the elements actually added, so ids are consecutive from 0 even
                    // when apps are skipped.
                    var index = 0L
                    val list = arrayListOf<OptimizableElement>()
                    // On API 22 and above, installed apps are sized by their APK file length;
                    // older versions use running processes and their memory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val apps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
                        for (appInfo in apps) {
                            // Lets the loop stop early if the collecting coroutine is cancelled.
                            yield()
                            // Skips stopped apps, system apps and this app's own package.
                            if (appInfo.flags and ApplicationInfo.FLAG_STOPPED > 0) continue
                            if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0) continue
                            if (appInfo.packageName == RedCleanerApp.PACKAGE_NAME) continue
                            val size = File(appInfo.publicSourceDir).length()
                            // Skips apps whose APK length reads as 0, for example when the file
                            // cannot be read.
                            if (size > 0) {
                                val element = OptimizableElement(index, CleanerUtils.getAppIcon(pm, appInfo), appInfo.loadLabel(pm).toString(), "", appInfo.packageName, size, true, null)

                                index++
                                list += element
                            }
                        }
                    } else {
                        if (am != null) {
                            val apps = am.runningAppProcesses
                            for (process in apps) {
                                yield()
                                // Processes whose uid has no name are skipped.
                                val appName = pm.getNameForUid(process.uid) ?: continue
                                try {
                                    val appInfo = pm.getApplicationInfo(appName, 0)
                                    if (appInfo.flags and ApplicationInfo.FLAG_STOPPED > 0) continue
                                    if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0) continue
                                    if (appName == RedCleanerApp.PACKAGE_NAME) continue
                                    val mem = am.getProcessMemoryInfo(intArrayOf(process.pid))
                                    // Uses the process's total PSS as the size, or 0 if no memory
                                    // info is returned, and 0 excludes the app.
                                    val size = if (mem.isNotEmpty()) mem[0].totalPss.toLong() else 0L
                                    if (size > 0) {
                                        val element = OptimizableElement(index, CleanerUtils.getAppIcon(pm, appInfo), appInfo.loadLabel(pm).toString(), "", appInfo.packageName, process.pid, size, true)

                                        index++
                                        list += element
                                    }
                                } catch (e: PackageManager.NameNotFoundException) {
                                    // A package that disappears between lookup and query is logged
                                    // and skipped, and the loop continues.
                                    Logger.logThrowable(javaClass, LogLevel.ERROR, e)
                                }
                            }
                        }
                    }
                    // The result of this filter is the value of the withContext block.
                    val context = RedCleanerApp.appContext()
                    // skip apps cleared within the last five minutes
                    list.filter {
                        yield()
                        val packageName = it.packageName
                        if (packageName != null) {
                            val clearedAt = context.getSharedPreferences("zensavan.battery_saver.cleared_elements", Context.MODE_PRIVATE).getLong(packageName, 0)
                            clearedAt + 5 * 60 * 1000 < nowMilli
                        } else false
                    }
                }
                viewModel.state.value = BatterySaverFragmentVM.State.AppListResult(result)
                // Lets other coroutines run before the result state is overwritten with Idle.
                yield()
                viewModel.state.value = BatterySaverFragmentVM.State.Idle
            }
            is BatterySaverFragmentVM.Event.Clean -> {
                viewModel.state.value = BatterySaverFragmentVM.State.Loading
                try {
                    withContext(Dispatchers.IO) {
                        val context = viewModel.getApplication<RedCleanerApp>()
                        val nowMilli = System.currentTimeMillis()
                        // Every selected package gets the same timestamp, and entries without a
                        // package name are skipped.
                        for (app in value.appList) {
                            val packageName = app.packageName ?: continue
                            with(context.getSharedPreferences("zensavan.battery_saver.cleared_elements", Context.MODE_PRIVATE).edit()) {
                                // The remove and the put are applied in one edit, so the key ends
                                // up holding the new time.
                                remove(packageName)
                                putLong(packageName, nowMilli)
                                // Applies the edit asynchronously, and the next Load reads this
                                // value.
                                apply()
                            }
                        }
                    }
                } catch (e: Exception) {
                    DebugLog.tag("c").log("Cleaning exception!")
                } finally {
                    DebugLog.tag("c").log("Cleaning finally!")
                    // Finished is set whether or not the writes succeeded.
                    viewModel.state.value = BatterySaverFragmentVM.State.Finished
                }
                yield()
                viewModel.state.value = BatterySaverFragmentVM.State.Idle
            }
            BatterySaverFragmentVM.Event.Reset -> {
                // Reset performs no work and only emits Ready followed by Idle.
                viewModel.state.value = BatterySaverFragmentVM.State.Ready
                yield()
                viewModel.state.value = BatterySaverFragmentVM.State.Idle
            }
        }
    }
}
