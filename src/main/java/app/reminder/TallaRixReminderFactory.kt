/*
 * Builds the CPU cooler reminder. It is the only one that keeps a Context, which its ticker uses
 * to read the current battery temperature each time it is asked.
 */
package app.reminder

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.zensavan.R
import com.zensavan.reminder.NotificationActionType

class TallaRixReminderFactory : ReminderFactory {
    override fun create(context: Context): Reminder {
        return TallaRixReminder(
            context,
            NotificationActionType.CPU_COOLER,
            context.getString(R.string.tallaRixNotificationTitle),
            context.getString(R.string.tallaRixNotificationDescription),
            context.getString(R.string.tallaRixNotificationButton)
        )
    }

    class TallaRixReminder(
        private val context: Context,
        type: NotificationActionType,
        title: String,
        description: String,
        buttonText: String,
    ) : Reminder(
        type = type,
        icon = null,
        title = title,
        description = description,
        buttonText = buttonText
    ) {
        override fun getTicker(): String? {
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // A null receiver returns the last sticky battery broadcast without registering
            // anything.
            val batteryStatusIntent: Intent? = context.registerReceiver(null, filter)
            val currentTemp = batteryStatusIntent?.let { intent ->
                // battery temperature is reported in tenths of a degree Celsius
                val temp: Int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                // Integer division drops the fraction, so 347 becomes 34. A missing extra yields
                // 0, and with no broadcast at all the temperature defaults to 20.
                temp/10
            } ?: 20

            // Below 25 degrees there is no ticker: 249 (24) gives null, while 253 (25) gives the
            // formatted text. Both fallback values, 0 and 20, fall under this threshold.
            if (currentTemp < HIGH_TEMP) {
                return null
            }

            return context.getString(R.string.tallaRixNotificationTicker, currentTemp)
        }

        companion object {
            private const val HIGH_TEMP = 25
        }
    }

}
