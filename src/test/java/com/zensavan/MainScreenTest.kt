/*
 * Drives MainActivity only through its real entry points: intents at launch or through newIntent,
 * clicks on views, the Back dispatcher and the activity's view models. Every helper ends by idling
 * the main looper for 300 ms of fake time, so posted page changes and dialogs exist before a test
 * asserts; the pages are Home 0, Tools 1 and Profile 2.
 */
package com.zensavan

import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.home.scan.CleanToolsFragment
import app.livedata.EventViewModel
import app.livedata.ToolsPendingState
import app.livedata.ToolsViewModel
import app.livedata.ViewModelWithActions
import app.mainscreen.UncaughtExceptionLogger
import app.mainscreen.NavigationControlViewModel
import app.mainscreen.NavigationControlViewModel.NavigationIntent
import app.navigation.ToolShortcut
import app.oops.OopsExitFragment
import app.profile.ProfileFragment
import app.tools.ToolsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zensavan.ui.main_screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowToast
import tallarix.TallaRixFragment
import ui.MainFragment
import ui.dialog.OopsFileAccessDialog
import java.time.Duration

/** The main screen: pages and bottom bar, notification shortcuts, navigation state, Back and exit. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun storage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(action: String? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).setAction(action))
            .setup().also { idle() }

    private val MainActivity.bar get() = findViewById<BottomNavigationView>(R.id.bnvAppNavigation)
    private val MainActivity.pager get() = findViewById<ViewPager2>(R.id.vpMain)
    /**
     * ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, which here
     * is its position; the `!!` fails if that page was never created.
     */
    private fun MainActivity.page(id: Int): Fragment = supportFragmentManager.findFragmentByTag("f$id")!!
    /**
     * Bottom-bar item views carry their menu item's id, so clicking the view selects the item as a
     * finger would.
     */
    private fun MainActivity.tap(itemId: Int) { bar.findViewById<View>(itemId).performClick(); idle() }
    private fun Fragment.click(id: Int) { requireView().findViewById<View>(id)!!.performClick(); idle() }
    /**
     * Going through the dispatcher runs the activity's registered Back callbacks.
     */
    private fun MainActivity.back() { onBackPressedDispatcher.onBackPressed(); idle() }

    @Test
    fun startsShowingThePagerAndTheBottomBarOnTheToolsPage() {
        val main = start().get()
        assertTrue(main.pager.isShown && main.pager.height > 0)
        assertTrue(main.bar.isShown && main.bar.height > 0)
        assertEquals(R.id.menuTools, main.bar.selectedItemId)
        assertEquals(1, main.pager.currentItem)
        assertTrue(main.page(1) is ToolsFragment && main.page(1).isResumed)
    }

    @Test
    fun theBottomBarAndThePagerFollowEachOther() {
        val main = start().get()
        main.tap(R.id.menuHome)
        assertEquals(0, main.pager.currentItem)
        assertTrue(main.page(0) is CleanToolsFragment && main.page(0).isResumed)
        main.tap(R.id.menuProfile)
        assertEquals(2, main.pager.currentItem)
        assertTrue(main.page(2) is ProfileFragment && main.page(2).isResumed)
        // Setting currentItem in code stands for a swipe; the bar must follow the pager.
        main.pager.currentItem = 1 // a swipe
        idle()
        assertEquals(R.id.menuTools, main.bar.selectedItemId)
    }

    @Test
    fun aNotificationShortcutSelectsItsPageAndIsHandedToIt() {
        // The CPU-cooler shortcut stays on Tools and opens TallaRixFragment in that page's
        // rootFrame.
        val controller = start("zensavan.cpu_cooler_notification_action_type")
        val main = controller.get()
        assertEquals(1, main.pager.currentItem)
        assertTrue(main.page(1).childFragmentManager.findFragmentById(R.id.rootFrame) is TallaRixFragment)

        // newIntent reaches the already running activity; this shortcut moves to Home and hands
        // the rest over by posting to EventViewModel, which ViewModelProvider(main) returns as the
        // same activity-scoped instance.
        controller.newIntent(Intent("zensavan.duplicated_photos_notification_action_type"))
        idle()
        assertEquals(R.id.menuHome, main.bar.selectedItemId)
        assertEquals(0, main.pager.currentItem)
        assertEquals(ToolShortcut.OPEN_DUPLICATED_PHOTOS, ViewModelProvider(main)[EventViewModel::class.java].events.value)

        // The extra routes the settings action to Profile and hands the style-settings shortcut
        // over through ViewModelWithActions.
        controller.newIntent(Intent("zensavan.settings_action_type").putExtra("goto_info_notif_style_settings", 1))
        idle()
        assertEquals(2, main.pager.currentItem)
        assertEquals(ToolShortcut.OPEN_INFO_NOTIFICATION_STYLE_SETTINGS,
            ViewModelProvider(main)[ViewModelWithActions::class.java].actions.value)
    }

    @Test
    fun eachNewScreenLogsCrashesOnceBeforeTheHandlerBeforeIt() {
        // The default handler is shared by the whole JVM, so it is saved and restored in finally
        // to keep other tests unaffected.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val system = Thread.UncaughtExceptionHandler { _, _ -> }
        Thread.setDefaultUncaughtExceptionHandler(system)
        try {
            // recreate and a second start make three activity creations; the installed logger must
            // still wrap the system handler itself, which would fail if each creation wrapped the
            // logger already in place.
            start().recreate()
            start()
            assertSame(system, (Thread.getDefaultUncaughtExceptionHandler() as UncaughtExceptionLogger).defaultHandler)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun theNavigationStateMovesTheBottomBar() {
        val main = start().get()
        val navigation = ViewModelProvider(main)[NavigationControlViewModel::class.java]
        // Order matters: Reset's expected item is Profile only because Stop came just before it.
        val moves = listOf(NavigationIntent.Start to R.id.menuHome, NavigationIntent.Stop to R.id.menuProfile,
            NavigationIntent.Reset to R.id.menuProfile, NavigationIntent.Refresh to R.id.menuTools) // Reset: no move
        for ((intent, item) in moves) {
            // trySend queues the intent without suspending; idle then lets the activity's
            // collector react.
            navigation.intents.trySend(intent)
            idle()
            assertEquals(item, main.bar.selectedItemId)
            // The expected page is the item's index in this list, so menuProfile gives 2.
            assertEquals(listOf(R.id.menuHome, R.id.menuTools, R.id.menuProfile).indexOf(item), main.pager.currentItem)
        }
    }

    @Test
    fun backLeavesASubScreenThenAsksOnceThenNeedsASecondPress() {
        val main = start().get()
        main.tap(R.id.menuHome)
        val home = main.page(0)
        // A blank fragment pushed onto Home's own back stack; the first Back must pop it and stay
        // on Home.
        MainFragment.showFragment(home.childFragmentManager, Fragment())
        idle()
        main.back()
        assertEquals(0, home.childFragmentManager.backStackEntryCount)
        assertEquals(0, main.pager.currentItem)

        main.back() // nothing open, not on Tools: to Tools
        assertEquals(R.id.menuTools, main.bar.selectedItemId)
        main.back() // on Tools: the "not fully optimized" modal
        val modal = main.supportFragmentManager.findFragmentById(R.id.mainActivityRoot) as OopsExitFragment
        main.back() // only shakes it
        assertTrue(modal.isAdded)
        modal.click(R.id.btnOk)
        assertFalse(modal.isAdded)

        // With the modal gone, Back shows the exit toast and opens a window for a second press;
        // after idle(2500) that window is over, so the next press only opens a new one and the
        // press after it finishes.
        main.back()
        assertEquals(app.getString(R.string.exitRequest), ShadowToast.getTextOfLatestToast())
        idle(2500) // the window closes
        main.back()
        assertFalse(main.isFinishing)
        main.back()
        assertTrue(main.isFinishing)

        // A new activity opens on Tools, so its first Back goes straight to the exit modal, where
        // Cancel finishes the activity while OK above only closed the modal.
        val other = start().get()
        other.back()
        val exit = other.supportFragmentManager.findFragmentById(R.id.mainActivityRoot) as OopsExitFragment
        exit.click(R.id.btnCancel)
        assertTrue(other.isFinishing)
    }

    @Test
    fun theFileAccessDialogShakesOnBackLeadsToTheGrantOrClosesAlone() {
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        val main = start().get()
        main.tap(R.id.menuHome) // Home asks for all-files access; "Not now" brings the file-access dialog
        val asked = ShadowAlertDialog.getLatestAlertDialog()
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val dialog = main.supportFragmentManager.findFragmentById(R.id.mainActivityRoot) as OopsFileAccessDialog
        // Back only shakes this dialog too; OK closes it and brings up a new grant dialog rather
        // than the first one again.
        main.back()
        assertTrue(dialog.isAdded)
        dialog.click(R.id.btnOk)
        assertFalse(dialog.isAdded)
        val grant = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(asked, grant)
        grant.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(main).nextStartedActivity.action)

        // On Tools, Back opens the exit modal; a Failed pending state then puts the file-access
        // dialog over it in mainActivityRoot, and cancelling that dialog leaves the same exit
        // modal as the container's fragment.
        main.tap(R.id.menuTools)
        main.back()
        val exit = main.supportFragmentManager.findFragmentById(R.id.mainActivityRoot) as OopsExitFragment
        ViewModelProvider(main)[ToolsViewModel::class.java].activate(ToolsPendingState.Failed) // as the junk cleaner does
        idle()
        val again = main.supportFragmentManager.findFragmentById(R.id.mainActivityRoot) as OopsFileAccessDialog
        again.click(R.id.btnCancel)
        assertSame(exit, main.supportFragmentManager.findFragmentById(R.id.mainActivityRoot))
    }
}
