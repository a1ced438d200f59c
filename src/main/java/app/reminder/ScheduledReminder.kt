/*
 * Pairs a notification id with the factory that builds its reminder.
 */
package app.reminder

import android.content.Context
import app.reminder.ReminderScheduler.Companion.LAST_PRESENTATION_TIME
import java.util.Locale

internal class ScheduledReminder(
    val notificationId: Int,
    val reminderFactory: ReminderFactory,
    interval: Long
) {
    fun createReminder(context: Context): Reminder = reminderFactory.create(context)

    /**
     * Builds a whole reminder only to read its type. This gives a key such as
     * JUNK_CLEANER.lastPresentationTime when the type prints as JUNK_CLEANER, and Locale.US keeps
     * the formatting independent of the device locale.
     */
    fun getPresentationKey(context: Context): String {
        val reminder = reminderFactory.create(context)
        return String.format(
            Locale.US,
            "%s.%s",
            reminder.type,
            LAST_PRESENTATION_TIME
        )
    }
}
