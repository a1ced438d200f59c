/*
 * Schedules one unique periodic WorkManager job that runs NotificationWorker, unless the
 * periodic_notif_show_message preference is false. It also holds the table of reminders with their
 * notification ids. Each call replaces the job of the same name.
 */
package app.reminder

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zensavan.RedCleanerApp
import com.zensavan.reminder.NotificationWorker
import androidx.preference.PreferenceManager
import java.util.concurrent.TimeUnit

internal class ReminderScheduler {

    /**
     * The preference defaults to true, so work is scheduled until it is set false. When it is
     * false nothing is enqueued, and a job that is already scheduled is left untouched.
     */
    fun scheduleReminder() {
        val isShowNotification = PreferenceManager.getDefaultSharedPreferences(RedCleanerApp.appContext())
            .getBoolean("periodic_notif_show_message", true)
        if (isShowNotification) {
            val constraints: Constraints = Constraints.Builder().build()
            // Runs once per 16-minute period, inside a 5-minute flex window at the end of the
            // period, that is between minute 11 and minute 16. The 16-minute period stays above
            // the WorkManager minimum of 15 minutes.
            val periodicWorkRequest: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
                NotificationWorker::class.java,
                REPEAT_INTERVAL, TimeUnit.MINUTES,
                FLEX_INTERVAL, TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .build()
            // REPLACE cancels any job already enqueued under WORK_TAG and enqueues this request in
            // its place.
            WorkManager.getInstance(RedCleanerApp.appContext()).enqueueUniquePeriodicWork(
                WORK_TAG,
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest
            )
        }
    }

    companion object {

        /**
         * Four reminders, each with an interval of 15 minutes, which toMillis turns into 900000
         * ms.
         */
        val REMINDERS: List<ScheduledReminder> = listOf(
            ScheduledReminder(NOTIFICATION_ID_JUNK, JunkCleanReminderFactory(), TimeUnit.MINUTES.toMillis(MINUTES_INTERVAL)),
            ScheduledReminder(NOTIFICATION_ID_CPU_COOLER, TallaRixReminderFactory(), TimeUnit.MINUTES.toMillis(MINUTES_INTERVAL)),
            ScheduledReminder(NOTIFICATION_ID_BATTERY_SAVER, BatterySaverReminderFactory(), TimeUnit.MINUTES.toMillis(MINUTES_INTERVAL)),
            ScheduledReminder(NOTIFICATION_ID_SPEED_BOOSTER, CytaRioReminderFactory(), TimeUnit.MINUTES.toMillis(MINUTES_INTERVAL)),
        )

        private const val WORK_TAG = "zensavan.notification.worker.id"
        private const val REPEAT_INTERVAL: Long = 16
        private const val FLEX_INTERVAL: Long = 5


        const val LAST_PRESENTATION_TIME = "lastPresentationTime"

        const val NOTIFICATION_ID_JUNK = 1001
        const val NOTIFICATION_ID_CPU_COOLER = 1002
        const val NOTIFICATION_ID_BATTERY_SAVER = 1003
        const val NOTIFICATION_ID_SPEED_BOOSTER = 1004

        private const val MINUTES_INTERVAL = 15L
    }
}
