package app.tools

import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.BatteryManager
import com.zensavan.RedCleanerApp

/**
 * CPU temperature for the Tools page, by the CPU cooler's rule: for 5 minutes after a cooling the
 * cooled value, otherwise the battery temperature.
 */
object CpuInfoRepository {
    /** prefs: the CPU cooler's file, zensavan.cpu_cooler.cooling_time. */
    fun readCpuTemperature(prefs: SharedPreferences): Int {
        val now = System.currentTimeMillis()
        return if (prefs.getLong("lastCoolingTime", 0L) + 300000 > now) {
            prefs.getInt("lastCooledCPUTemperature", 61)
        } else {
            val batteryStatus = RedCleanerApp.appContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // EXTRA_TEMPERATURE is in tenths of a degree.
            batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)?.div(10) ?: 20
        }
    }
}
