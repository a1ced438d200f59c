/*
 * Robolectric tests of the app locker, run from the Tools page's app-locker card. They cover first
 * setup with and without usage access, the pattern drawn twice and stored as a list string, and
 * lock toggles in the locker list with the service commands they send. They also check that the
 * watcher service opens PasswordActivity for a locked app in front, and that it opens only on the
 * right pattern or a fingerprint. Helpers drain Robolectric's queues of started services and
 * activities, so each read sees only what happened since the previous one.
 */
package com.zensavan

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.KeyguardManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.hardware.fingerprint.FingerprintManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.elements.OptimizableAdapter
import com.itsxtt.patternlock.PatternLockView
import com.zensavan.ToolsKit.allow
import com.zensavan.ToolsKit.app
import com.zensavan.ToolsKit.controller
import com.zensavan.ToolsKit.find
import com.zensavan.ToolsKit.installApp
import com.zensavan.ToolsKit.page
import com.zensavan.ToolsKit.row
import com.zensavan.ToolsKit.shown
import com.zensavan.ToolsKit.start
import com.zensavan.ToolsKit.startMain
import com.zensavan.ToolsKit.waitFor
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.ui.appLocker_screen.PasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowUsageStatsManager

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    /**
     * Re-fetched on each use; the keys of this file are the locked package names.
     */
    private val locked get() = app.getSharedPreferences("com.zensavan.lockedApp", Context.MODE_PRIVATE)
    /**
     * Holds the stored pattern under the key these tests read.
     */
    private val patternPrefs get() = app.getSharedPreferences("com.zensavan_addPermSettings", Context.MODE_PRIVATE)
    /**
     * Null unless the fragment exists and has a view, so waits on it pass only once a screen is
     * really shown.
     */
    private fun name(f: Fragment?) = f?.takeIf { it.view != null }?.javaClass?.simpleName

    /** Draws a pattern through the given cells, as a finger would. */
    private fun draw(view: PatternLockView, vararg cells: Int) {
        // Waits until the ninth child has been laid out, because cell centres come from the
        // children's bounds.
        waitFor("pattern grid") { view.getChildAt(8).width > 0 }
        fun touch(action: Int, cell: Int) {
            val c = view.getChildAt(cell)
            val e = MotionEvent.obtain(0, 0, action, c.left + c.width / 2f, c.top + c.height / 2f, 0)
            view.dispatchTouchEvent(e); e.recycle()
        }
        // ACTION_DOWN lands on the first cell, then one ACTION_MOVE passes through every cell, the
        // first included, and ACTION_UP ends on the last. So draw(view, 0, 4, 8) touches cell 0,
        // moves through 0, 4 and 8, and lifts on 8.
        touch(MotionEvent.ACTION_DOWN, cells[0]); cells.forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, cells.last())
    }

    /** The commands the app has sent to its info-notification service since the last call. */
    private fun serviceCommands() = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == InfoNotificationService::class.java.name }.map { it.action }.toList()

    /**
     * Makes a running-services query list InfoNotificationService, for code that asks whether the
     * service runs.
     */
    private fun serviceRunning() = shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
        ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, InfoNotificationService::class.java) }))

    /** A system screen or an app's launcher activity that an intent can open. */
    private fun opens(intent: Intent, pkg: String) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })

    /**
     * Gives the package a launcher activity named "<pkg>.Main", so an unlocked app can be started.
     */
    private fun launchable(pkg: String) =
        opens(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), pkg)

    private fun openLocker(): Fragment {
        // Page 1 is where the app-locker card is looked up.
        val tools = page(startMain(), 1)
        tools.find<View>(R.id.cardAppLocker).performClick()
        waitFor("app locker") { name(shown(tools)) != null }
        return tools
    }

    @Test
    fun firstSetupAsksForUsageAccessThenStoresTheChosenAppsAndThePattern() {
        installApp("com.whatsapp"); installApp("com.example.gallery"); installApp("com.example.notes")
        // Usage access starts out denied, so setup must send the user to the system settings.
        allow(AppOpsManager.OPSTR_GET_USAGE_STATS, false)
        opens(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), "com.android.settings")
        val tools = openLocker()
        val setup = shown(tools)!!
        val list = setup.find<RecyclerView>(R.id.elementsList)
        // All three installed apps are listed, but only two are preselected, as the assertion
        // below shows.
        waitFor("app list") { list.adapter?.itemCount == 3 }
        // The suggested apps are checked.
        assertEquals(setOf("com.whatsapp", "com.example.gallery"),
            (list.adapter as OptimizableAdapter).getSelectedElements().map { it.packageName }.toSet())
        setup.find<Button>(R.id.cleanButton).performClick()
        // With access denied, Continue opens the usage-access settings screen registered above.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        allow(AppOpsManager.OPSTR_GET_USAGE_STATS, true)
        controller!!.pause().resume() // the user grants the access and comes back
        waitFor("pattern screen") { name(shown(tools)) == "SetPatternPasswordFragment" }
        // The chosen apps are stored once access is granted, before any pattern exists.
        assertEquals(setOf("com.whatsapp", "com.example.gallery"), locked.all.keys)
        val pattern = shown(tools)!!.find<PatternLockView>(R.id.patternLockView)
        draw(pattern, 0, 4, 8)
        // The first drawing is only kept for confirmation; nothing is stored until the second
        // matches it.
        assertEquals("Draw the pattern again to confirm", shown(tools)!!.find<TextView>(R.id.headerPattern).text.toString())
        draw(pattern, 0, 4, 8)
        // The pattern is stored as the cell list's text form.
        assertEquals("[0, 4, 8]", patternPrefs.getString("asdjkn324mkl#@", null))
        waitFor("locker list") { name(shown(tools)) == "AppLockerFragment" }
    }

    @Test
    fun setupWithUsageAccessAlreadyGrantedKeepsTheLockedAppsUntilContinue() {
        installApp("com.whatsapp"); installApp("com.example.notes")
        // The locker store already holds an app that is not one of the suggested selections.
        locked.edit { putString("com.example.notes", "NULL") }
        val tools = openLocker()
        val list = shown(tools)!!.find<RecyclerView>(R.id.elementsList)
        waitFor("app list") { list.adapter?.itemCount == 2 }
        // With access already granted, coming back to the screen neither moves on nor changes the
        // store.
        controller!!.pause().resume()
        assertEquals("PermissionAppOnLockFragment", name(shown(tools)))
        assertEquals(setOf("com.example.notes"), locked.all.keys)
        shown(tools)!!.find<Button>(R.id.cleanButton).performClick()
        waitFor("pattern screen") { name(shown(tools)) == "SetPatternPasswordFragment" }
        // Continue replaces the stored set with the current selection, so the earlier notes entry
        // is gone.
        assertEquals(setOf("com.whatsapp"), locked.all.keys)
    }

    @Test
    fun lockerListStoresEachToggleTellsTheServiceAndResetsThePattern() {
        installApp("com.example.notes"); installApp("com.example.maps")
        locked.edit { putString("com.example.notes", "NULL") }
        patternPrefs.edit { putString("asdjkn324mkl#@", "[0, 4, 8]") }
        serviceRunning()
        val tools = openLocker()
        val locker = shown(tools)!!
        assertEquals("AppLockerFragment", name(locker))
        val list = locker.find<RecyclerView>(R.id.elementsList)
        waitFor("app list") { list.adapter?.itemCount == 2 }
        // Locked apps are listed first, so notes is row 0 and maps is row 1.
        list.row(1).findViewById<CheckBox>(R.id.elementCheckbox)!!.performClick() // maps: lock
        list.row(0).findViewById<CheckBox>(R.id.elementCheckbox)!!.performClick() // notes (locked, first): unlock
        assertEquals(setOf("com.example.maps"), locked.all.keys)
        val commands = serviceCommands()
        // Both commands must appear; their order and any other commands are not checked.
        assertTrue(commands.toString(), "START_APP_LOCKER" in commands && "UPDATE_LOCKED_APP_LIST" in commands)

        // Resetting goes back through the same draw-twice pattern screen and then returns to the
        // list.
        locker.find<View>(R.id.ivResetPasswordButton).performClick()
        waitFor("pattern screen") { name(shown(tools)) == "SetPatternPasswordFragment" }
        val pattern = shown(tools)!!.find<PatternLockView>(R.id.patternLockView)
        draw(pattern, 2, 4, 6); draw(pattern, 2, 4, 6)
        assertEquals("[2, 4, 6]", patternPrefs.getString("asdjkn324mkl#@", null))
        waitFor("locker list") { name(shown(tools)) == "AppLockerFragment" }
        shown(tools)!!.find<View>(R.id.ivBackIcon).performClick()
        // Back from the locker list leaves no locker screen over the Tools page.
        waitFor("tools page") { shown(tools) == null }
    }

    @Test
    fun watcherLocksTheAppInFrontAndOnlyTheRightPatternOpensIt() {
        val pkg = "com.example.notes"
        installApp(pkg); launchable(pkg)
        locked.edit { putString(pkg, "NULL") }
        patternPrefs.edit { putString("asdjkn324mkl#@", "[0, 4, 8]") }
        serviceRunning()
        // The service is created directly so its locked-app watcher runs in this test.
        val service = Robolectric.buildService(InfoNotificationService::class.java).create()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        fun inFront(p: String) = usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(p)
            .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build())
        inFront(pkg)
        var lock: Intent? = null
        // Each read drains one started activity, so the matching intent is kept in lock for the
        // checks below.
        waitFor("lock screen") { lock = shadowOf(app).nextStartedActivity; lock?.component?.className == PasswordActivity::class.java.name }
        inFront(app.packageName) // the lock screen is in front now
        assertEquals(pkg, lock!!.getStringExtra("calling_app"))
        val screen = start(PasswordActivity::class.java, lock!!)
        // Drains the commands sent so far, so the checks below see only those caused by drawing.
        serviceCommands()
        val pattern = screen.findViewById<PatternLockView>(R.id.patternLockView)
        draw(pattern, 0, 1, 2)
        assertEquals("Wrong pattern, try again", screen.findViewById<TextView>(R.id.headerPattern).text.toString())
        assertFalse(screen.isFinishing)
        // A wrong pattern keeps the screen open and sends the service nothing.
        assertEquals(emptyList<String>(), serviceCommands())
        draw(pattern, 0, 4, 8)
        assertTrue(screen.isFinishing)
        assertEquals(pkg, shadowOf(screen).nextStartedActivity.component?.packageName)
        // Only the right pattern finishes the screen, starts the locked app and sends
        // UNBLOCK_CLEAN.
        assertEquals(listOf("UNBLOCK_CLEAN"), serviceCommands())
        // Hands STOP_APP_LOCKER to the service built above as an onStartCommand with flags 0 and
        // start id 1.
        service.withIntent(Intent("STOP_APP_LOCKER")).startCommand(0, 1)
    }

    @Test
    fun fingerprintUnlocksTheLockedApp() {
        val pkg = "com.example.notes"
        installApp(pkg); launchable(pkg)
        // A fingerprint feature, a secure keyguard, detected hardware and one enrolled fingerprint
        // are all set up; no pattern or locked list is stored in this test.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true); fingerprints.setDefaultFingerprints(1)
        val screen = start(PasswordActivity::class.java, Intent(app, PasswordActivity::class.java).putExtra("calling_app", pkg))
        // Succeeds the authentication that PasswordActivity started, which alone must finish the
        // screen and open the app.
        fingerprints.authenticationSucceeds()
        assertTrue(screen.isFinishing)
        assertEquals(pkg, shadowOf(screen).nextStartedActivity.component?.packageName)
    }
}
