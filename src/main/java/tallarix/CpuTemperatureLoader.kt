package tallarix

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Пока не прошло 5 минут после охлаждения, берём сохранённую температуру
suspend fun TallaRixViewModel.getCPUTemperature(context: Context): Int {
    // The saved value is used for 300000 ms (5 minutes) after the stored time. With no cooling
    // stored, the battery temperature is read.
    return if (withContext(Dispatchers.IO) {getLastCoolingTime(context)} + 300000 > System.currentTimeMillis()) {
        withContext(Dispatchers.IO) {
            getLastTemperature(context)
        }
    } else {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, intentFilter)
        // EXTRA_TEMPERATURE is in tenths of a degree, so 345 becomes 34. With no battery intent,
        // 20 is used.
        batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)?.div(10) ?: 20
    }
}
