/*
 * Reads the last cooled CPU temperature from private preferences, returning 61 when none is
 * stored.
 */
package app.tools

import android.content.Context

class LastTemperatureLoader(private val context: Context) {
    fun load() =
            context.getSharedPreferences("zensavan.cpu_cooler.cooling_time", Context.MODE_PRIVATE)
                    .getInt("lastCooledCPUTemperature", 61)
}
