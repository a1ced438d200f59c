package tallarix

import android.content.Context

// Время последней оптимизации
fun getLastCoolingTime(context: Context): Long = context.getSharedPreferences("zensavan.cpu_cooler.cooling_time", Context.MODE_PRIVATE).getLong("lastCoolingTime", 0L)
