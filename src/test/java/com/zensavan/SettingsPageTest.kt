/*
 * Opens MainActivity with the settings shortcut intent, which must land on SettingsFragment inside
 * the profile page's rootFrame, and exercises its rows. These are the language flags, the info
 * notification switch and style button, the periodic reminder switch backed by WorkManager, the
 * app lock switch and the personalised ads switch. Commands to InfoNotificationService are read
 * from the application's started-service queue, which openSettings drains first so each check sees
 * only the page's own. The running-service list is set through the ActivityManager shadow before
 * each info switch click, and the expected command follows that list. The language test changes
 * the default locale, so restoreLocale puts it back.
 */
package com.zensavan

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.settings.SettingsFragment
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.ui.main_screen.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.util.Locale

/** The settings page, opened as the info notification's Settings shortcut opens it. */
@RunWith(RobolectricTestRunner::class)
class SettingsPageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default shared preferences, where the page stores its switch states and the chosen
     * language.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Captured at construction, before the language test changes the process default.
     */
    private val locale = Locale.getDefault()
    /**
     * Set in openSettings. JUnit makes a new instance for each test, so these fields refer to that
     * test's own activity and list.
     */
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    @Before
    fun openSettings() {
        ShadowEnvironment.addExternalDir("emulated")
        // A synchronous executor runs WorkManager's work on the calling thread, so scheduling and
        // cancelling the reminder can be seen at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The settings action and the extra together form the shortcut intent that the main screen
        // is expected to route to the settings page.
        val shortcut = Intent(app, MainActivity::class.java).setAction("zensavan.settings_action_type").putExtra("goto_info_notif_style_settings", 1)
        main = Robolectric.buildActivity(MainActivity::class.java, shortcut).setup().get()
        // Waits until the settings fragment has a view, because the list is looked up inside it.
        assertTrue(waitUntil { settings()?.view != null })
        list = settings()!!.requireView().findViewById(R.id.settingsList)
        while (shadowOf(app).nextStartedService != null) continue // the main screen's own start of the service
    }

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Returns null until the profile page exists and shows SettingsFragment in its rootFrame, and
     * as? gives null rather than throwing when another fragment is shown there.
     */
    private fun settings() = main.supportFragmentManager.findFragmentByTag("f2")?.childFragmentManager
        ?.findFragmentById(R.id.rootFrame) as? SettingsFragment

    /**
     * Scrolls first because an off-screen position has no view holder, then returns the laid-out
     * row.
     */
    private fun row(position: Int): View {
        list.scrollToPosition(position)
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Replaces the shadow's running-service list with only the info notification service, or with
     * nothing.
     */
    private fun serviceRuns(running: Boolean) = shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(
        if (running) listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, InfoNotificationService::class.java) }) else listOf())

    /** The next command the page sent to the info notification service. */
    private fun command(): String? = generateSequence { shadowOf(app).nextStartedService }
        .firstOrNull { it.component?.className == InfoNotificationService::class.java.name }?.action

    @Test
    fun anotherFlagAsksThenStoresTheLanguageAndRestartsTheMainScreenInIt() {
        // Row 0 holds a nested list of flags in which position 0 is English and position 3 is
        // French.
        val flags = row(0).findViewById<RecyclerView>(R.id.settingFunctionView)
        flags.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // English, the current one
        // Tapping the language already in use opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        flags.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // French
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming stores the two-letter code and then finishes and restarts the main screen.
        assertTrue(waitUntil { prefs.getString("currentLanguagePref", null) == "fr" })
        assertTrue(main.isFinishing)
        assertEquals("Annuler", main.getString(android.R.string.cancel)) // its resources are in French at once
        val restarted = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restarted.component!!.className)
        // Building a new activity from the restart intent shows that the stored language is
        // applied to the configuration of a fresh main screen.
        val again = Robolectric.buildActivity(MainActivity::class.java, restarted).setup().get()
        assertEquals("fr", again.resources.configuration.locales[0].language)
    }

    @Test
    fun switchesDriveTheServiceTheRemindersTheLockAndTheAdsChoice() {
        // Row 1 carries the info notification switch, the customize button and the periodic
        // reminder switch.
        val info = row(1).findViewById<SwitchCompat>(R.id.settingActionView)
        // While the service is reported running, a click turns the notification off, so STOP is
        // sent and the preference is stored as false.
        serviceRuns(true)
        info.performClick()
        assertEquals("STOP", command())
        assertFalse(prefs.getBoolean(app.getString(R.string.toggleInfoNotificationPref), true))
        // While the service is reported stopped, the next click sends START.
        serviceRuns(false)
        info.performClick()
        assertEquals("START", command())
        serviceRuns(true)
        row(1).findViewById<Button>(R.id.settingsActionButton).performClick() // customize: the next style
        // The style index moves from 0 to 1, and the running service is told to update its style.
        assertEquals(1, prefs.getInt("notification_layout_id_idx", 0))
        assertEquals("UPDATE_NOTIFICATION_STYLE", command())

        val work = WorkManager.getInstance(app)
        // Returns the states of the unique reminder work.
        fun reminders() = work.getWorkInfosForUniqueWork("zensavan.notification.worker.id").get().map { it.state }
        val periodic = row(1).findViewById<SwitchCompat>(R.id.secondSwitchCompat)
        // The reminder switch starts on, matching the preference default of true.
        assertTrue(periodic.isChecked)
        periodic.performClick() // off
        assertFalse(prefs.getBoolean("periodic_notif_show_message", true))
        periodic.performClick() // on: scheduled
        // Any state that is not finished shows that the work was enqueued.
        assertTrue(waitUntil { reminders().any { !it.isFinished } })
        periodic.performClick() // off: cancelled
        // A single CANCELLED entry shows that switching off cancelled the work that was enqueued.
        assertTrue(waitUntil { reminders() == listOf(WorkInfo.State.CANCELLED) })

        // Row 2 is the app lock. Each click flips the lock and sends the matching locker command.
        val lock = row(2).findViewById<SwitchCompat>(R.id.settingActionView)
        lock.performClick()
        assertEquals("STOP_APP_LOCKER", command())
        lock.performClick()
        assertEquals("START_APP_LOCKER", command())
        // After off and then on, the lock preference ends as true.
        assertTrue(prefs.getBoolean(app.getString(R.string.toggleAppLockerPref), false))

        // The consent location is unknown (no consent server), so the opt-out row is there.
        val ads = row(3).findViewById<SwitchCompat>(R.id.settingActionView)
        // The starting state is read rather than assumed. After the click, the opt-out preference
        // equals the old unchecked state and is_personalized is its opposite.
        val optedOut = !ads.isChecked
        ads.performClick()
        assertEquals(optedOut, prefs.getBoolean(app.getString(R.string.togglePersonalizedAdsPref), !optedOut))
        assertEquals(!optedOut, prefs.getBoolean("is_personalized", optedOut))
    }
}
