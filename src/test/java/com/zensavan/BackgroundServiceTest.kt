/*
 * Tests InfoNotificationService through a Robolectric ServiceController, feeding it action intents
 * such as START, STOP and UPDATE_NOTIFICATION_STYLE. The screen-off and screen-on broadcasts do
 * not reach the service directly. They make a receiver start it with a command, which the test
 * reads with sentCommand and replays through the controller. Between checks, waitUntil idles the
 * main looper and the service's own handler thread. The tests cover the timed notification
 * refresh, the pause while the screen is off, the app-lock watcher thread that launches
 * PasswordActivity, the stored layout style, and the charging screen opened on power-connected.
 */
package com.zensavan

import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.FrameLayout
import androidx.preference.PreferenceManager
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.ui.appLocker_screen.PasswordActivity
import com.zensavan.ui.charging_state_screen.ChargingStateActivity
import com.zensavan.ui.main_screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager
import java.time.Duration

/** The info notification service, driven by its intents and by the screen broadcasts it listens to. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServiceTest {
    /**
     * All tests share one application, so preferences and started-activity queues come from it.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The service's notification under its posting id, or null once it has been cancelled.
     */
    private fun shown() = shadowOf(nm).getNotification(32015)
    /**
     * An explicit intent to the service carrying only an action, the form its onStartCommand
     * receives.
     */
    private fun command(action: String) = Intent(app, InfoNotificationService::class.java).setAction(action)
    /** The command the screen receiver sent to the service (what Android hands to onStartCommand). */
    private fun sentCommand(): Intent = generateSequence { shadowOf(app).nextStartedService }
        .first { it.component?.className == InfoNotificationService::class.java.name }

    /**
     * One long run through the service's life, from START to STOP, with the steps in order because
     * each builds on the last.
     */
    @Test
    fun startShowsShortcutsScreenOffPausesStyleSwitchesStopRemoves() {
        // A locked app, so that the app-lock watcher runs beside the refresh.
        app.getSharedPreferences("com.zensavan.lockedApp", Context.MODE_PRIVATE).edit().putString("com.example.notes", "NULL").commit()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Adds an ACTIVITY_RESUMED usage event for com.example.notes stamped now, so a recent
        // usage query sees the locked app in front.
        fun lockedAppInFront() = usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.notes")
            .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build())
        // Counts and consumes the queued PasswordActivity launches, so a later call only sees new
        // ones.
        fun lockScreens() = generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == PasswordActivity::class.java.name }
        // Start ids rise with each command (1 here, 2 to 5 later).
        val controller = Robolectric.buildService(InfoNotificationService::class.java, command("START")).create().startCommand(0, 1)
        val service = controller.get()
        assertTrue(waitUntil { shown() != null })
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("INFO_NOTIFICATION_CHANEL").importance)
        assertEquals("INFO_NOTIFICATION_CHANEL", shadowOf(service).lastForegroundNotification.channelId)
        // Each shortcut opens MainActivity with its action.
        val views = shown().contentView.apply(app, FrameLayout(app))
        val actions = mapOf(R.id.tvCleanAction to "zensavan.junk_persisten_notification_action_type",
            R.id.tvCPUAction to "zensavan.cpu_cooler_persisten_notification_action_type",
            R.id.tvSpeedUpAction to "zensavan.speed_booster_persisten_notification_action_type",
            R.id.tvSaveBatteryAction to "zensavan.battery_saver_persisten_notification_action_type",
            R.id.tvSettingNotifAction to "zensavan.settings_action_type")
        for ((id, action) in actions) {
            views.findViewById<android.view.View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, opened.component!!.className)
            assertEquals(action, opened.action)
        }
        controller.withIntent(command("UNKNOWN")).startCommand(0, 9) // logged and ignored: the service goes on
        // It refreshes every 10 s and watches the app in front; screen off pauses both, screen on
        // resumes them.
        val first = shown()
        // Eleven simulated seconds pass one 10 s refresh period. A refresh posts a new
        // Notification object, so identity (!==) shows it happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(waitUntil { shown() !== first })
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric does not pass startService on to onStartCommand, so the receiver's pause
        // command is replayed here.
        controller.withIntent(sentCommand()).startCommand(0, 2)
        // A single idle pass of both loopers, so the pause is handled before the notification is
        // sampled.
        waitUntil { true }
        val paused = shown()
        // Thirty simulated seconds, three refresh periods, with the locked app resumed every
        // second. The short real sleeps give the watcher thread time to run, and while paused it
        // must neither refresh nor lock.
        repeat(30) { lockedAppInFront(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(30) }
        waitUntil { true }
        assertSame(paused, shown())
        assertEquals(0, lockScreens())
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        shadowOf(Looper.getMainLooper()).idle()
        lockedAppInFront()
        controller.withIntent(sentCommand()).startCommand(0, 3)
        assertTrue(waitUntil { shown() !== paused })
        assertTrue(waitUntil { lockScreens() > 0 })
        // The stored style picks the layout.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("notification_layout_id_idx", 2).commit()
        controller.withIntent(command("UPDATE_NOTIFICATION_STYLE")).startCommand(0, 4)
        assertTrue(waitUntil { shown().contentView.layoutId == R.layout.info_notification_view_s3 })
        // STOP makes the service stop itself and cancel its notification, so shown() turns null.
        controller.withIntent(command("STOP")).startCommand(0, 5)
        assertTrue(waitUntil { shadowOf(service).isStoppedBySelf })
        assertNull(shown())
        controller.destroy()
    }

    /**
     * Checks that the lock watcher stops when the service is destroyed without a STOP command
     * first.
     */
    @Test
    fun destroyedWithoutItsStopCommandEndsTheLockWatcher() {
        app.getSharedPreferences("com.zensavan.lockedApp", Context.MODE_PRIVATE).edit().putString("com.example.notes", "NULL").commit()
        // Threads that already exist are excluded, so watcher() cannot match a thread left alive
        // by an earlier test in the same JVM.
        val earlier = Thread.getAllStackTraces().keys // watchers of other tests' services
        fun watcher() = Thread.getAllStackTraces().keys.firstOrNull { it.name == "[InfoNotificationService_APP_LOCKER]" && it.isAlive && it !in earlier }
        val controller = Robolectric.buildService(InfoNotificationService::class.java, command("START")).create().startCommand(0, 1)
        assertTrue(waitUntil { watcher() != null })
        val thread = watcher()!!
        controller.destroy() // stopped from outside, as the system does
        assertTrue(waitUntil { !thread.isAlive })
    }

    /**
     * The charger test starts the service first, since the power-connected broadcast is handled on
     * the service's side.
     */
    @Test
    fun chargerOpensChargingScreenWithStateAndOptimizeOffer() {
        val controller = Robolectric.buildService(InfoNotificationService::class.java, command("START")).create().startCommand(0, 1)
        assertTrue(waitUntil { shown() != null })
        // With one extra app installed, the optimize message is expected formatted with the number
        // 1.
        ToolsKit.installApp("com.example.game", 2048)
        // The sticky battery state gives level 40 of scale 100 as "40%", good health as "Good" and
        // USB plugging as "USB". Being sticky, it is what a receiver registered later reads at
        // once.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        // 90 minutes remaining must show as "01:30".
        shadowOf(app.getSystemService(BatteryManager::class.java)).setChargeTimeRemaining(Duration.ofMinutes(90).toMillis())
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ChargingStateActivity::class.java.name, opened.component!!.className)
        // The screen is built from the very intent the service started, so it gets the same
        // extras.
        val screen = Robolectric.buildActivity(ChargingStateActivity::class.java, opened).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertTrue(waitUntil { screen.findViewById<View>(R.id.btnOptimize).visibility == View.VISIBLE && text(R.id.percentageCharge) == "40%" })
        assertEquals(app.getString(R.string.battery_state_optimize_msg, 1), text(R.id.tvOptimizeMessage))
        assertEquals(listOf("Good", "USB", "01:30"), listOf(text(R.id.batteryHealth), text(R.id.chargingTypeValue), text(R.id.remainingTimeValue)))
        // The start time follows the real clock, so only its HH:mm form is checked.
        assertTrue(text(R.id.startTimeValue).matches(Regex("\\d\\d:\\d\\d")))
        screen.findViewById<View>(R.id.btnOptimize).performClick()
        // Optimize opens the battery saver action and finishes the charging screen.
        assertEquals("zensavan.battery_saver_action_type", shadowOf(screen).nextStartedActivity.action)
        assertTrue(screen.isFinishing)
        shadowOf(app.getSystemService(BatteryManager::class.java)).setChargeTimeRemaining(-1) // not known
        val again = Robolectric.buildActivity(ChargingStateActivity::class.java, opened).setup().get()
        assertTrue(waitUntil { again.findViewById<TextView>(R.id.remainingTimeValue).text.toString() == "--" })
        again.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(again.isFinishing)
        // STOP ends the service, as in the first test, so its thread does not outlive this test.
        controller.withIntent(command("STOP")).startCommand(0, 2)
        assertTrue(waitUntil { shadowOf(controller.get()).isStoppedBySelf })
        controller.destroy()
    }
}
