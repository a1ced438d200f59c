/*
 * Stores the time and CPU temperature of the last cooling in a private preferences file, replacing
 * any earlier values.
 */
package tallarix

import android.content.Context

class SaveCooledStateJob (private val context:Context,
                          private val coolingTime:Long,
                          private val temperature:Int)
{
    /**
     * Removes and puts both keys in one editor. apply commits them together and writes to disk
     * asynchronously.
     */
    fun save() {
        val sharedPref = context.getSharedPreferences("zensavan.cpu_cooler.cooling_time", Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            remove("lastCoolingTime")
            remove("lastCooledCPUTemperature")
            putLong("lastCoolingTime", coolingTime)
            putInt("lastCooledCPUTemperature", temperature)
            apply()
        }
    }
}
