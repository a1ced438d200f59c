/*
 * Builds the SPEED_BOOSTER reminder from string resources on each create call, with no icon; it
 * reuses the junk clean button text.
 */
package app.reminder

import android.content.Context
import com.zensavan.R
import com.zensavan.reminder.NotificationActionType

class CytaRioReminderFactory : ReminderFactory {
    override fun create(context: Context): Reminder {
        return CytaRioReminder(
            type = NotificationActionType.SPEED_BOOSTER,
            title = context.getString(R.string.cytaRioNotificationTitle),
            description = context.getString(R.string.cytaRioNotificationDescription),
            buttonText = context.getString(R.string.junkCleanNotificationButton)
        )
    }

    class CytaRioReminder(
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
         * Always null, so no ticker is shown for this reminder.
         */
        override fun getTicker(): String? {
            return null
        }
    }
}
