/*
 * Launches SplashActivity under Robolectric and checks how it hands over to MainActivity for
 * different storage permissions and launch actions. launch builds the activity and advances the
 * main looper by five seconds, and mainScreenStarted then checks that the next started activity is
 * MainActivity and that the splash is finishing. All-files access is controlled through the
 * AppOpsManager shadow. The write permission is tested by reading the request the splash made and
 * feeding back a denied result.
 */
package com.zensavan

import android.Manifest
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import com.zensavan.ui.main_screen.MainActivity
import com.zensavan.ui.splash_screen.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/** The start: the splash plays, asks consent, runs the ad, takes the storage step and opens MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers an external directory before each test, so code that looks up shared storage finds
     * one.
     */
    @Before
    fun storage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid and package, which turns
     * all-files access on or off.
     */
    private fun allFilesAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    /** Launches the splash as a notification or the launcher would, and lets consent and the ad run. */
    private fun launch(action: String?): ActivityController<SplashActivity> {
        // setup takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(app, SplashActivity::class.java).setAction(action)).setup()
        // Advances the main looper by five seconds of virtual time, so delayed steps run before
        // the caller checks what was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return controller
    }

    /**
     * nextStartedActivity removes the intent it returns, so this is called once per launch.
     */
    private fun mainScreenStarted(splash: SplashActivity): Intent {
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        return next
    }

    @Test
    fun withAccessHeldGoesStraightOnCarryingOnlyAKnownNotificationAction() {
        // With write access granted, the splash shows no dialog and goes straight to MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val known = launch("zensavan.cpu_cooler_notification_action_type").get()
        // A known notification action is passed on in the main screen intent.
        assertEquals("zensavan.cpu_cooler_notification_action_type", mainScreenStarted(known).action)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        val unknown = launch("zensavan.settings_action_type").get()
        // The settings action is not passed on, so the main screen intent has no action.
        assertNull(mainScreenStarted(unknown).action)
    }

    @Test
    fun withoutAllFilesAccessTheDialogOpensTheSettingOrGoesOn() {
        // ERRORED denies all-files access, so the splash shows its request dialog.
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val allow = launch(null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.allFileAccessPermissionsRequestMessage), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted before the settings intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(allow.get()).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        // The settings screen is opened for this package only.
        assertEquals(Uri.parse("package:" + app.packageName), settings.data)
        allFilesAccess(AppOpsManager.MODE_ALLOWED) // the user allows and comes back
        // Pausing and then resuming acts as the user coming back from settings. With access now
        // allowed, the splash goes on.
        allow.pause().resume()
        mainScreenStarted(allow.get())

        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val decline = launch(null)
        // Declining also leads on to the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        mainScreenStarted(decline.get())
    }

    @Test
    fun withoutWriteAccessItAsksAndGoesOnWhateverTheAnswer() {
        // Neither kind of access is set here, so the splash asks for the write permission.
        val splash = launch(null).get()
        val asked = shadowOf(splash).lastRequestedPermission
        // The result is fed back below under this same request code, 1001.
        assertEquals(1001, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // -1 is PERMISSION_DENIED, and the splash still goes on to the main screen.
        splash.onRequestPermissionsResult(1001, asked.requestedPermissions, intArrayOf(-1)) // denied
        mainScreenStarted(splash)
    }
}
