/*
 * Runs as a WorkManager job that picks at most one reminder and posts it as a notification with a
 * custom layout. doWork moves to the IO dispatcher and calls showReminderNotification. That method
 * walks ReminderScheduler.REMINDERS in order and takes the first reminder whose stored timestamp
 * in "zensavan.reminder_notification" is unset or at least 12600000 ms old. The chosen reminder is
 * built into RemoteViews and posted under its notificationId. Only after posting are its timestamp
 * and the last-type metadata written, so the cooldown counts from the moment it was shown.
 */
package com.zensavan.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.reminder.ReminderScheduler
import app.reminder.ScheduledReminder
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.ui.splash_screen.SplashActivity
import com.yandex.metrica.YandexMetrica
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogLevel
import logging.Logger

class NotificationWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

	/**
	 * Any Throwable from building or posting turns into Result.failure. When no reminder qualifies
	 * the job still returns success.
	 */
	override suspend fun doWork(): Result {
		return withContext(Dispatchers.IO) {
			try {
				showReminderNotification(this@NotificationWorker)
			} catch (e: Throwable) {
				Logger.logThrowable(NotificationWorker::class.java, LogLevel.ERROR, e)
				return@withContext Result.failure()
			}

			Result.success()
		}
	}

	companion object {
		/**
		 * Must run with the worker's application context available. It reads, notifies and writes
		 * preferences in that order.
		 */
		fun showReminderNotification(worker: NotificationWorker) {
			val notificationManager = worker.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

			// Channels exist only from API 26. Creating an existing channel again does not fail,
			// so this runs on every call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				val name = worker.applicationContext.getString(R.string.reminderNotificationChannel)
				notificationManager.createNotificationChannel(NotificationChannel("zensavan.notification.channel", name, NotificationManager.IMPORTANCE_HIGH))
			}

			// A reminder of one kind is shown at most once every 3.5 hours (12600000 ms)
			val foundNotification = ReminderScheduler.REMINDERS.firstOrNull { reminder ->
				val reminderInfo = reminder.createReminder(worker.applicationContext)
				// The preference key comes from each reminder, so every reminder kind keeps its
				// own cooldown.
				val preferences = worker.applicationContext.getSharedPreferences("zensavan.reminder_notification", Context.MODE_PRIVATE)
				// A default of 0 means "never shown", and the checks below treat that as due at
				// once.
				val lastNotificationTime = preferences.getLong(reminder.getPresentationKey(worker.applicationContext), 0)
				val curTime = Date().time
				val ticker = reminderInfo.getTicker()

				when (reminderInfo.type) {
					NotificationActionType.JUNK_CLEANER -> {
						// Example: last shown at 1000000 and now 13600000 gives a difference of
						// 12600000, so the reminder is picked. At 13599999 it is skipped.
						if (curTime - lastNotificationTime >= 12600000L || lastNotificationTime == 0L) {
							YandexMetrica.reportEvent("JunkNotification")
							return@firstOrNull true
						}
					}
					NotificationActionType.SPEED_BOOSTER -> {
						if (curTime - lastNotificationTime >= 12600000L || lastNotificationTime == 0L) {
							YandexMetrica.reportEvent("CytaRioNotification")
							return@firstOrNull true
						}
					}
					NotificationActionType.BATTERY_SAVER -> {
						if (curTime - lastNotificationTime >= 12600000L || lastNotificationTime == 0L) {
							YandexMetrica.reportEvent("BatterySaverNotification")
							return@firstOrNull true
						}
					}
					NotificationActionType.CPU_COOLER -> {
						// CPU_COOLER also needs a non-null ticker, so without one it is skipped
						// even when the cooldown has passed.
						if ((curTime - lastNotificationTime >= 12600000L || lastNotificationTime == 0L) && ticker != null) {
							YandexMetrica.reportEvent("CPUNotification")
							return@firstOrNull true
						}
					}
				}

				// The reminder is not yet due, so the search moves on. Order in REMINDERS
				// therefore sets which reminder wins.
				return@firstOrNull false
			}

			// Nothing was due, so no notification is posted and no timestamps change.
			if (foundNotification == null) {
				YandexMetrica.reportEvent("NullNotification")
				return
			}

			YandexMetrica.reportEvent("OkNotification")

			// createReminder is called again here, so the posted content comes from a fresh build
			// rather than the instance checked above.
			val id = foundNotification.notificationId
			val reminder = foundNotification.createReminder(worker.applicationContext)
			val intent = Intent(worker.applicationContext, SplashActivity::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			intent.action = reminder.type.actionName
			// The request code is 0 and there are no flags, so each reminder shares one
			// PendingIntent slot with the same target. The intent's action tells the splash screen
			// which kind was tapped.
			val pendingIntent = PendingIntent.getActivity(worker.applicationContext, 0, intent, 0)
			val layout = RemoteViews(RedCleanerApp.packageName, R.layout.notification_view)
			val icon = reminder.icon

			if (icon != null) {
				// drawableToBitmap gives null when the bitmap cannot be allocated
				layout.setImageViewBitmap(R.id.notificationIcon, CleanerUtils.drawableToBitmap(icon))
			}

			layout.setTextViewText(R.id.notificationTitle, reminder.title)

			// The description view becomes visible only when there is text, so the layout's
			// default visibility applies otherwise.
			if (!reminder.description.isNullOrBlank()) {
				layout.setTextViewText(R.id.notificationDescription, reminder.description)
				layout.setViewVisibility(R.id.notificationDescription, View.VISIBLE)
			}

			layout.setTextViewText(R.id.notificationButton, reminder.buttonText)

			// The channel id must match the one created above, or on API 26 and later the
			// notification is not shown.
			val builder = NotificationCompat.Builder(worker.applicationContext, "zensavan.notification.channel")
				.setSmallIcon(R.mipmap.notif_small_icon)
				.setContent(layout)
				.setContentIntent(pendingIntent)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

			val notification = builder.build()
			// Posting with the same id replaces any earlier notification for that reminder.
			notificationManager.notify(id, notification)

			// Both writes happen only after notify returns, so a failure while building leaves the
			// cooldown untouched.
			saveLastNotificationTime(worker.applicationContext, foundNotification)
			saveNotificationMetadata(worker.applicationContext, foundNotification)
		}

		/**
		 * Stores the wall-clock time under the reminder's own key, and the cooldown check above
		 * reads it back.
		 */
		private fun saveLastNotificationTime(context: Context, reminder: ScheduledReminder) {
			val curTime = System.currentTimeMillis()
			val key = reminder.getPresentationKey(context)
			context.getSharedPreferences("zensavan.reminder_notification", Context.MODE_PRIVATE)
				.edit()
				.remove(key)
				.putLong(key, curTime)
				.apply()
		}

		/**
		 * Records when and of which type the last notification was shown, in a separate
		 * preferences file.
		 */
		private fun saveNotificationMetadata(context: Context, reminder: ScheduledReminder) {
			context.getSharedPreferences("zensavan.reminder_service", Context.MODE_PRIVATE)
				.edit()
				.remove("lastNotificationPresentationTime")
				.putLong("lastNotificationPresentationTime", System.currentTimeMillis())
				.putString("lastNotificationType", reminder.createReminder(context).type.toString())
				.apply()
		}
	}
}
