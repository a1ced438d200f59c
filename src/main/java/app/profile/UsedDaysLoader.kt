/*
 * Counts calendar days since the first recorded run; when none is stored it saves the current time
 * as the first run, so that call returns 0.
 */
package app.profile

import android.app.Application
import android.content.Context
import java.util.Calendar

class UsedDaysLoader(private val viewModel: ProfileFragmentVM) {

    operator fun invoke(): Int {
        var result = 0
        val currentTime = System.currentTimeMillis()
        var firstStartTime = 0L

        viewModel.getApplication<Application>()?.apply {
            val prefs = getSharedPreferences("com.zensavan_UsedStats", Context.MODE_PRIVATE)
            firstStartTime = prefs.getLong("first_run_time_stamp", 0L)

            if (firstStartTime <= 0L) {
                firstStartTime = System.currentTimeMillis()
                prefs.edit().putLong("first_run_time_stamp", firstStartTime).apply()
            }
        }

        // Also returns 0 when the clock reads earlier than the stored first run.
        if (currentTime <= firstStartTime) {
            return result
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTime
        val targetYear = calendar[Calendar.YEAR]
        val targetDayOfYear = calendar[Calendar.DAY_OF_YEAR]
        calendar.timeInMillis = firstStartTime

        // This may go negative: first run on day 360, now day 5 of the next year gives -355, and
        // the loop adds 365, giving 10.
        result = (targetDayOfYear - calendar[Calendar.DAY_OF_YEAR]) + result

        // Add the length of every full year between the first run and now
        while (calendar[Calendar.YEAR] < targetYear) {
            result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR) + result
            calendar.add(Calendar.YEAR, 1)
        }

        return result
    }
}
