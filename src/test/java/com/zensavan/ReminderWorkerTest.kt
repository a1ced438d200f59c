package com.zensavan

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import com.zensavan.reminder.NotificationWorker
import androidx.work.testing.WorkManagerTestInitHelper
import com.zensavan.ui.splash_screen.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Reminders: scheduled at start-up as unique periodic work, each run posts the next due reminder. */
@RunWith(RobolectricTestRunner::class)
class ReminderWorkerTest {
    private val app = RuntimeEnvironment.getApplication() as RedCleanerApp
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun startSchedulesWorkWhoseRunsPostEachDueReminderUnderItsOwnId() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        app.onCreate() // the app starts with the periodic-notification setting at its default (on)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("zensavan.notification.worker.id").get().single()
        assertTrue(work.tags.contains(NotificationWorker::class.java.name))
        // WorkManager's first run posts the first reminder; the worker's next runs post the next due ones.
        assertTrue(waitUntil { app.getSharedPreferences("zensavan.reminder_service", 0).contains("lastNotificationType") })
        // A cool battery (20 °C) gives the CPU reminder no ticker, so it is skipped; a hot one (30 °C) makes it due.
        battery(200)
        run()
        assertTrue(shadowOf(nm).getNotification(1003) != null && shadowOf(nm).getNotification(1002) == null)
        battery(300)
        repeat(2) { run() }
        assertEquals(4, shadowOf(nm).allNotifications.size) // junk, CPU, battery saver, speed booster: four ids
        val junk = shadowOf(nm).getNotification(1001)
        assertEquals("zensavan.notification.channel", junk.channelId)
        @Suppress("DEPRECATION") val views = junk.contentView.apply(app, FrameLayout(app))
        assertEquals(app.getString(R.string.junkCleanNotificationTicker), views.findViewById<TextView>(R.id.notificationTitle).text.toString())
        assertEquals(app.getString(R.string.junkCleanNotificationDescription), views.findViewById<TextView>(R.id.notificationDescription).text.toString())
        val opens = shadowOf(junk.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        assertEquals("zensavan.junk_notification_action_type", opens.action)
        assertEquals("zensavan.cpu_cooler_notification_action_type", shadowOf(shadowOf(nm).getNotification(1002).contentIntent).savedIntent.action)
        // All four were shown within 3.5 h: a run now posts nothing.
        nm.cancelAll()
        run()
        assertEquals(0, shadowOf(nm).allNotifications.size)
        // 3.5 h after it was shown a reminder is due again.
        app.getSharedPreferences("zensavan.reminder_notification", 0).edit()
            .putLong("JUNK_CLEANER.lastPresentationTime", System.currentTimeMillis() - 12_600_000L).commit()
        run()
        assertEquals(1, shadowOf(nm).allNotifications.size)
        assertTrue(shadowOf(nm).getNotification(1001) != null)
    }

    private fun run() = runBlocking { TestListenableWorkerBuilder<NotificationWorker>(app).build().doWork() }

    private fun battery(tenthsOfDegree: Int) =
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree))
}
