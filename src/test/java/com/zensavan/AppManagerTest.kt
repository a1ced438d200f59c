/*
 * Robolectric tests of the app manager and the leftovers screen that follows an uninstall. Each
 * test first builds its packages through the ToolsKit helpers, each with a zipped APK and a cache
 * file of known size. The first two tests start the main activity with the app manager action and
 * find the manager fragment on page 1, then read its list. The first test also drives the system
 * uninstall prompts by handing each one a result, and checks the list and the freed size. The
 * third test feeds a package-removed broadcast to the receiver declared in the manifest, then
 * presses OK and Cancel on the screen it opens.
 */
package com.zensavan

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.elements.OptimizableAdapter
import com.zensavan.ToolsKit.app
import com.zensavan.ToolsKit.find
import com.zensavan.ToolsKit.installApp
import com.zensavan.ToolsKit.page
import com.zensavan.ToolsKit.row
import com.zensavan.ToolsKit.shown
import com.zensavan.ToolsKit.start
import com.zensavan.ToolsKit.startMain
import com.zensavan.ToolsKit.waitFor
import com.zensavan.ui.uninstall_app_state_screen.UninstallAppStateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Robolectric supplies the Android classes and their shadows, so package manager entries and
 * activity results can be set from the test.
 */
@RunWith(RobolectricTestRunner::class)
class AppManagerTest {

    @Test
    fun appManagerUninstallsTheChosenAppsOneByOneAndCountsTheFreedSize() {
        // Cache bytes for each package: 3072 B is 3.00 KB and 5120 B is 5.00 KB, and the removed
        // one's size is what the result screen must show.
        val cached = mapOf("com.example.one" to 3072, "com.example.two" to 5120)
        for ((pkg, bytes) in cached) {
            // A real (zipped) APK, so that the app's context opens and its cache is counted.
            ZipOutputStream(File(installApp(pkg).sourceDir).outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")) }
            // The cache file goes into the package's own external cache directory, reached through
            // a package context, so each app counts exactly its `bytes`.
            File(app.createPackageContext(pkg, 0).externalCacheDir, "cache.bin").writeBytes(ByteArray(bytes))
            // Registering a handler for ACTION_UNINSTALL_PACKAGE with this package's URI lets that
            // exact uninstall intent resolve in the shadow package manager.
            shadowOf(app.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:$pkg")),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.packageinstaller"; name = "Uninstall" } })
        }
        val activity = startMain("zensavan.app_manager_action_type")
        val tools = page(activity, 1)
        // The manager fragment builds its view later, so views are looked up only after it exists.
        waitFor("app manager") { shown(tools)?.view != null }
        val manager = shown(tools)!!
        val list = manager.find<RecyclerView>(R.id.elementsList)
        // Two installed packages give two rows, and the list fills asynchronously.
        waitFor("app list") { list.adapter?.itemCount == 2 }
        list.row(0).findViewById<CheckBox>(R.id.elementCheckbox)!!.performClick()
        list.row(1).findViewById<CheckBox>(R.id.elementCheckbox)!!.performClick()
        val delete = manager.find<Button>(R.id.deleteButton)
        // The delete label carries the number of checked rows, so seeing "2" confirms both
        // checkbox clicks registered before deleting.
        waitFor("label") { delete.text.toString().contains("2") }
        delete.performClick()
        // The system asks about each app in turn: the first is removed, the second kept.
        var removed = ""
        // The first prompt is accepted and the second is cancelled, and each new prompt is
        // expected only after the previous result is handed back.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            var asked: Intent? = null
            // Each pass waits for a fresh started-for-result intent, which is the next uninstall
            // request.
            waitFor("uninstall question") { asked = shadowOf(activity).nextStartedActivityForResult?.intent; asked != null }
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, asked!!.action)
            // For "package:com.example.one" the scheme-specific part is "com.example.one". The
            // accepted package is recorded rather than assumed, because the prompt order is not
            // fixed.
            if (result == Activity.RESULT_OK) removed = asked!!.data!!.schemeSpecificPart
            shadowOf(activity).receiveResult(asked, result, null)
        }
        // Only the cancelled app stays after the refresh.
        waitFor("list refreshed") { list.adapter!!.itemCount == 1 }
        val kept = (list.adapter as OptimizableAdapter).currentList.single().packageName
        // Comparing sets makes the check pass whichever package was asked about first.
        assertEquals(setOf("com.example.one", "com.example.two"), setOf(removed, kept))
        // The result screen shows the size of the removed app.
        fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()
        waitFor("result screen") { text(R.id.completionSize) != null }
        // For example, if com.example.one was removed, 3072 / 1024.0 = 3.0 formats as "3.00 KB".
        // Locale.US keeps the decimal point, and the size and unit views are joined with a space.
        assertEquals("%.2f KB".format(Locale.US, cached.getValue(removed) / 1024.0), "${text(R.id.completionSize)} ${text(R.id.completionMeasure)}")
    }

    /**
     * The title must come out as a plain String: assertEquals("Notes", spannable) would fail,
     * since a String never equals a SpannableString.
     */
    @Test
    fun appManagerListsAnAppWhoseLabelIsStyledText() {
        // The bold span covers all five characters of "Notes".
        val styled = SpannableString("Notes").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 5, 0) }
        ZipOutputStream(File(installApp("com.example.notes", label = styled).sourceDir).outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")) }
        // The setup is the same as in the first test: a zipped APK and a 1 KB cache file.
        File(app.createPackageContext("com.example.notes", 0).externalCacheDir, "cache.bin").writeBytes(ByteArray(1024))
        val tools = page(startMain("zensavan.app_manager_action_type"), 1)
        waitFor("app manager") { shown(tools)?.view != null }
        val list = shown(tools)!!.find<RecyclerView>(R.id.elementsList)
        waitFor("app list") { list.adapter?.itemCount == 1 }
        assertEquals("Notes", (list.adapter as OptimizableAdapter).currentList.single().title)
    }

    /**
     * The whole removal flow runs twice, once answered with btnOk and once with btnCancel.
     */
    @Test
    fun removedAppOpensTheLeftoversScreenWhoseOkPlaysTheCleanAndCancelCloses() {
        // SynchronousExecutor runs enqueued work on the calling thread, so anything the screen
        // enqueues finishes before the next check.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val removed = Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.notes"))
        // The receiver the manifest declares for it gets the broadcast, as the system would hand it.
        val receiver = app.packageManager.queryBroadcastReceivers(removed, 0).single().activityInfo.name
        for (button in listOf(R.id.btnOk, R.id.btnCancel)) {
            (Class.forName(receiver).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, removed)
            var opened: Intent? = null
            // The receiver starts the screen from the application context, so the intent is read
            // from the application's shadow, not from an activity.
            waitFor("leftovers screen") { opened = shadowOf(app).nextStartedActivity; opened != null }
            assertEquals(UninstallAppStateActivity::class.java.name, opened!!.component!!.className)
            // The screen is a var because the OK pass replaces it with the recreated instance.
            var screen = start(UninstallAppStateActivity::class.java, opened!!)
            val message = screen.findViewById<TextView>(R.id.tvMessage).text.toString()
            assertTrue(message, message.contains("Notes"))
            screen.findViewById<View>(button).performClick()
            if (button == R.id.btnOk) {
                // The phone is turned during the clean: the restored clean goes on.
                screen = ToolsKit.controller!!.recreate().get() as UninstallAppStateActivity
                assertEquals(2, screen.supportFragmentManager.backStackEntryCount)
                // The fragment is matched by simple name, and any other fragment in menuFrame
                // yields null, so the wait keeps polling.
                fun progress() = screen.supportFragmentManager.findFragmentById(R.id.menuFrame)
                    ?.takeIf { it.javaClass.simpleName == "UninstallProgressDialogFragment" }?.view
                // The close button shows once the clean animation has ended.
                waitFor("clean animation end") { progress()?.findViewById<View>(R.id.btnCancel)?.isShown == true }
                progress()!!.findViewById<View>(R.id.btnCancel)!!.performClick()
            }
            // Both paths end with the activity finishing: OK after the progress dialog's close
            // button, Cancel at once.
            waitFor("closed") { screen.isFinishing }
        }
    }
}
