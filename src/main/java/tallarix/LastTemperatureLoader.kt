package tallarix

import android.content.Context

//Последняя сохранённая остывшая температура
fun getLastTemperature(context: Context): Int = context.getSharedPreferences("zensavan.cpu_cooler.cooling_time", Context.MODE_PRIVATE).getInt("lastCooledCPUTemperature", 61)
