/*
 * A single-method interface, so a lambda can build a fresh Reminder from a Context.
 */
package app.reminder

import android.content.Context

fun interface ReminderFactory {
    fun create(context: Context): Reminder
}
