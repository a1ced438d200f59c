/*
 * Ends the selected apps, one entry at a time, using killBackgroundProcesses. Entries with a real
 * pid are also sent SIGNAL_KILL. Entries with pid 0 get a clear time stored in preferences, which
 * getRunningAppList reads to hide them for five minutes.
 */
package app.cytario

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.core.content.edit
import app.elements.OptimizableElement

fun killProcesses(viewModel: CytaRioViewModel, processes: List<OptimizableElement>) {
    val activityManager = viewModel.app.applicationContext.getSystemService("activity")

    // The time is read once before the loop, so every entry cleared in one call stores the same
    // value.
    val clearedAt = System.currentTimeMillis()
    val am = activityManager as? ActivityManager
    for (item in processes) {
        am?.killBackgroundProcesses(item.packageName)
        if (item.pid != 0) {
            Process.sendSignal(item.pid, Process.SIGNAL_KILL)
            Process.killProcess(item.pid)
            am?.killBackgroundProcesses(item.packageName)
        } else item.packageName?.let {
            // Remember when the app was cleared so it is hidden from the list for a while
            viewModel.app.getSharedPreferences("zensavan.speed_booster.cleared_elements", Context.MODE_PRIVATE).edit{
                remove(item.packageName!!)
                putLong(item.packageName!!, clearedAt)
            }
        }
    }
}
