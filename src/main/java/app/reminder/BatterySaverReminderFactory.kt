/*
 * Builds the battery saver reminder from string resources each time create is called; the reminder
 * has no icon and no ticker, and it shares the junk clean button text.
 */
package app.reminder

import android.content.Context
import com.zensavan.R
import com.zensavan.reminder.NotificationActionType

class BatterySaverReminderFactory : ReminderFactory {
    override fun create(context: Context): Reminder {
        return BatterySaverReminder(
            type = NotificationActionType.BATTERY_SAVER,
            title = context.getString(R.string.batterySaverNotificationTitle),
            description = context.getString(R.string.batterySaverNotificationDescription),
            buttonText = context.getString(R.string.junkCleanNotificationButton)
        )
    }

    class BatterySaverReminder(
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
        /**
         * Returns null in every case, so no ticker text accompanies this reminder.
         */
        override fun getTicker(): String? {
            return null
        }
    }
}
