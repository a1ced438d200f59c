/*
 * Robolectric tests that drive the Tools page of the main activity end to end. Each test first
 * seeds what the tools read: installed packages, named shared preferences, a sticky battery
 * broadcast and, for the junk cleaner, external storage and a media provider. It then opens a tool
 * from its card, a notification action or the Optimize button, and checks labels, saved
 * preferences, the ActivityManager shadow and the result screen. The helpers openFromCard,
 * turnWhen and resultShown share that flow, and turnWhen recreates the activity partway through a
 * clean to check that the result still appears.
 */
package com.zensavan

import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zensavan.ToolsKit.allow
import com.zensavan.ToolsKit.app
import com.zensavan.ToolsKit.find
import com.zensavan.ToolsKit.installApp
import com.zensavan.ToolsKit.page
import com.zensavan.ToolsKit.row
import com.zensavan.ToolsKit.shown
import com.zensavan.ToolsKit.startMain
import com.zensavan.ToolsKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.lifecycle.ViewModelProvider
import app.livedata.ToolsPendingState
import app.fenlarel.FenlaRelFragmentVM
import battery_saver.BatterySaverFragmentVM
import app.livedata.ToolsViewModel as FileAccessVM
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * The broadcast is sticky, so any later query for ACTION_BATTERY_CHANGED gets it.
     * EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 350 reads as 35 °C and 650 as 65 °C.
     */
    private fun battery(tenths: Int) =
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths))

    /** Opens a tool from its card on the Tools page and waits until it shows. */
    private fun openFromCard(card: Int): Pair<Fragment, Fragment> {
        // Page 1 of the main activity is the Tools page.
        val tools = page(startMain(), 1)
        tools.find<View>(card).performClick()
        waitFor("tool") { shown(tools)?.view != null }
        return tools to shown(tools)!!
    }

    /** Runs the main thread one task at a time until [due], then turns the phone; gives the new Tools page. */
    private fun turnWhen(due: () -> Boolean): Fragment {
        // Ten seconds of real time; a clean that never reaches the state fails at the assertion
        // below rather than hanging.
        val end = System.currentTimeMillis() + 10_000
        // Running one main-looper task at a time lets the loop stop right after the task that
        // makes due() true, before any later task such as navigating to the result. The sleep
        // gives background work real time to progress.
        while (!due() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(5) }
        assertTrue("not reached", due())
        // Recreating the activity stands for turning the phone, so the Tools page returned belongs
        // to the new activity, and resultShown checks that the result survives the turn.
        return page(ToolsKit.controller!!.recreate().get() as FragmentActivity, 1)
    }

    /**
     * The result screen is recognised only by its class's simple name.
     */
    private fun resultShown(tools: Fragment) =
        waitFor("result screen") { shown(tools)?.javaClass?.simpleName == "CompletionFragment2" }

    @Test
    fun overviewScanShowsWhatEachToolWouldDoAndOpensTheFirstToActOn() {
        installApp("com.example.one"); installApp("com.example.two")
        val now = System.currentTimeMillis()
        // The battery saver handled both apps a moment ago, the junk cleaner ran, one app is
        // locked, and the CPU was never cooled.
        prefs("zensavan.battery_saver.cleared_elements").edit { putLong("com.example.one", now); putLong("com.example.two", now) }
        prefs("sp_clean_check").edit { putLong("JUNK_CLEANER", now) }
        prefs("com.zensavan.lockedApp").edit { putString("com.example.one", "NULL") }
        // 350 tenths gives 35 °C, which the CPU card must call normal.
        battery(350)

        val tools = page(startMain(), 1)
        val optimize = tools.find<Button>(R.id.btnOptimizeTools)
        // The Optimize button becomes visible only once the overview scan has filled every card.
        waitFor("scan end") { optimize.visibility == View.VISIBLE }
        fun text(id: Int) = tools.find<TextView>(id).text.toString()
        assertEquals("No junk found", text(R.id.tvJunkCleanerStatus))
        // Both apps were handled by the battery saver just now, so neither counts as draining.
        assertEquals("No apps drain the battery", text(R.id.tvBatterySaverStatus))
        assertEquals("2 apps slow the phone down", text(R.id.tvSpeedBoosterStatus))
        assertEquals("CPU at 35 °C: normal", text(R.id.tvCpuCoolerStatus))
        assertEquals("1 app locked", text(R.id.tvAppLockerStatus))
        optimize.performClick()
        waitFor("speed booster") { shown(tools)?.view != null }
        // Only the speed booster card reports something to act on here, so Optimize must open its
        // fragment.
        assertEquals("CytaRioFragment", shown(tools)!!.javaClass.simpleName)
    }

    @Test
    fun eachToolOpensFromItsNotificationShortcut() {
        // External storage has to exist for the junk cleaner's shortcut to open.
        ShadowEnvironment.addExternalDir("emulated")
        for ((action, tool) in listOf(
            "zensavan.speed_booster_notification_action_type" to "CytaRioFragment",
            "zensavan.cpu_cooler_notification_action_type" to "TallaRixFragment",
            "zensavan.battery_saver_notification_action_type" to "BatterySaverFragment",
            "zensavan.junk_notification_action_type" to "FenlaRelFragment"
        )) {
            val tools = page(startMain(action), 1)
            waitFor(tool) { shown(tools)?.javaClass?.simpleName == tool }
        }
    }

    @Test
    fun speedBoosterStopsTheSelectedAppsAndShowsTheResult() {
        installApp("com.example.one", 1000); installApp("com.example.two", 3000)
        val (tools, booster) = openFromCard(R.id.cardSpeedBooster)
        val list = booster.find<RecyclerView>(R.id.runningAppsList)
        waitFor("app list") { list.adapter?.itemCount == 2 }
        val boost = booster.find<Button>(R.id.cleanButton)
        // Both apps start selected; unchecking row 0 drops the count to one.
        assertEquals("Boost 2 apps", boost.text.toString())
        list.row(0).findViewById<CheckBox>(R.id.elementCheckbox)!!.performClick()
        waitFor("label") { boost.text.toString() == "Boost 1 apps" }
        boost.performClick()
        resultShown(tools)
        // Only the app still selected is recorded, so the preference file holds one entry.
        assertEquals(1, prefs("zensavan.speed_booster.cleared_elements").all.size)
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The shadow keeps the package last passed to killBackgroundProcesses. The row order is
        // not pinned, so either app is accepted.
        assertTrue(shadowOf(am).backgroundPackage in setOf("com.example.one", "com.example.two"))
    }

    @Test
    fun cpuCoolerShowsTheTemperatureCoolsAndRemembersTheCooledValue() {
        installApp("com.example.one")
        battery(650)
        val cooling = prefs("zensavan.cpu_cooler.cooling_time")
        val (tools, cooler) = openFromCard(R.id.cardCpuCooler)
        val list = cooler.find<RecyclerView>(R.id.elementsList)
        waitFor("app list") { list.adapter?.itemCount == 1 }
        // Never cooled: the battery's temperature shows.
        assertEquals("65 °C", cooler.find<TextView>(R.id.tvCpuTemperature).text.toString())
        cooler.find<Button>(R.id.cleanButton).performClick()
        resultShown(tools)
        // The cooled value is stored under lastCooledCPUTemperature, and the CPU card reads it
        // back below.
        assertEquals(46, cooling.getInt("lastCooledCPUTemperature", 0))
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        assertEquals("com.example.one", shadowOf(am).backgroundPackage)
        // Within five minutes of the cooling the Tools page shows the cooled value.
        waitFor("cpu card") { tools.find<TextView>(R.id.tvCpuCoolerStatus).text.toString() == "CPU at 46 °C: normal" }
    }

    @Test
    fun batterySaverListsTheAppsNotSavedLatelyAndRemembersTheSavedOnes() {
        installApp("com.example.one"); installApp("com.example.two")
        val saved = prefs("zensavan.battery_saver.cleared_elements")
        // Saved a minute ago counts as recent, so com.example.one is left out and only
        // com.example.two is listed, which is why the label reads "Optimize 1 apps".
        saved.edit { putLong("com.example.one", System.currentTimeMillis() - 60_000) }
        val (tools, saver) = openFromCard(R.id.cardBatterySaver)
        val list = saver.find<RecyclerView>(R.id.elementsCollection)
        waitFor("app list") { list.adapter?.itemCount == 1 }
        val save = saver.find<Button>(R.id.cleanButton)
        waitFor("label") { save.text.toString() == "Optimize 1 apps" }
        save.performClick()
        resultShown(tools)
        // The newly optimized app gets a timestamp; the 0 default makes a missing key fail.
        assertTrue(saved.getLong("com.example.two", 0) > 0)
    }

    @Test
    fun batterySaverTurnedJustAsItsCleanEndsStillShowsTheResult() {
        installApp("com.example.one")
        val (_, saver) = openFromCard(R.id.cardBatterySaver)
        val list = saver.find<RecyclerView>(R.id.elementsCollection)
        waitFor("app list") { list.adapter?.itemCount == 1 }
        // The provider keyed on the fragment returns the fragment's own view model, so this
        // observes the same state the clean updates.
        val state = ViewModelProvider(saver)[BatterySaverFragmentVM::class.java].state
        saver.find<Button>(R.id.cleanButton).performClick()
        // The turn happens on the first task after the state becomes Finished, before navigation
        // to the result can run.
        resultShown(turnWhen { state.value == BatterySaverFragmentVM.State.Finished })
    }

    @Test
    fun junkCleanerCleansTheChosenGroupsAndCountsEachOnce() {
        ShadowEnvironment.addExternalDir("emulated")
        // The provider is registered under the "media" authority; its deleted list is checked at
        // the end.
        val media = Robolectric.setupContentProvider(ToolsKit.Media::class.java, "media")
        installApp("com.example.one")
        val cache = File(Environment.getExternalStorageDirectory(), "Android/data/com.example.one/cache").apply { mkdirs() }
        // 3000 + 5000 = 8000 bytes of app cache, which the expected total counts.
        File(cache, "a.bin").writeBytes(ByteArray(3000)); File(cache, "b.bin").writeBytes(ByteArray(5000))
        val (tools, cleaner) = openFromCard(R.id.cardJunkCleaner)
        val list = cleaner.find<RecyclerView>(R.id.elementsCollection)
        // Junk files, useless files, the cache header and the app's cache.
        waitFor("junk list") { list.adapter?.itemCount == 4 }
        // The expected total includes the cache's 8000 bytes, so this click must leave the app's
        // cache chosen; it then has to be counted once, not once for the header and again for the
        // app.
        list.row(3).findViewById<CheckBox>(R.id.elementCheckbox)!!.performClick()
        val rnd = prefs("com.zensavan_rndSettings")
        // The stored sizes are read before cleaning, because the clean resets them (see the last
        // assertion). With 100 and 200 stored, for example, the expected total is 8300.
        val expected = rnd.getLong("last_size_rnd_junk", 0) + rnd.getLong("last_size_rnd_useless", 0) + 8000
        cleaner.find<Button>(R.id.cleanButton).performClick()
        resultShown(tools)
        // The result screen receives the cleaned total in its arguments under enumerated_value.
        assertEquals(expected, shown(tools)!!.requireArguments().getLong("enumerated_value"))
        assertFalse(File(cache, "a.bin").exists())
        // Each deleted cache file is also reported to the media provider.
        assertEquals(listOf("a.bin", "b.bin"), media.deleted.map { File(it).name }.sorted())
        // The -1 default keeps a missing key from passing as 0.
        assertEquals(0L, rnd.getLong("last_size_rnd_junk", -1))
    }

    @Test
    fun junkCleanerTurnedJustAsItsCleanEndsStillShowsTheResult() {
        ShadowEnvironment.addExternalDir("emulated")
        val (tools, cleaner) = openFromCard(R.id.cardJunkCleaner)
        // With no app installed there is no app cache row: only the junk row, the useless row and
        // the cache header.
        waitFor("junk list") { cleaner.find<RecyclerView>(R.id.elementsCollection).adapter?.itemCount == 3 }
        // This view model is keyed on the activity, unlike the battery saver's, which is keyed on
        // the fragment.
        val state = ViewModelProvider(tools.requireActivity())[FenlaRelFragmentVM::class.java].state
        cleaner.find<Button>(R.id.cleanButton).performClick()
        resultShown(turnWhen { state.value is FenlaRelFragmentVM.UiState.CleanCompleted })
    }

    @Test
    fun junkCleanerWithoutFileAccessAsksAgainOrListsWhatItCan() {
        ShadowEnvironment.addExternalDir("emulated")
        // Denying the all-files-access app op is what makes the cleaner ask for file access.
        allow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, false)
        val (tools, cleaner) = openFromCard(R.id.cardJunkCleaner)
        val activity = tools.requireActivity()
        val fileAccess = ViewModelProvider(activity)[FileAccessVM::class.java]
        // The shadow lists every dialog ever shown, so only those still showing are counted.
        fun asked() = ShadowAlertDialog.getShownDialogs().count { it.isShowing }
        fun modal() = activity.supportFragmentManager.findFragmentByTag("QWE_ASD_ZXC")?.view
        waitFor("access question") { asked() > 0 }
        // Declined (as the question's negative button does): the file-access modal shows; its OK
        // makes the cleaner ask again, its cancel lists what needs no access.
        for (button in listOf(R.id.btnOk, R.id.btnCancel)) {
            // The count before each round lets the OK round detect a new question.
            val before = asked()
            fileAccess.activate(ToolsPendingState.Failed)
            waitFor("file access modal") { modal() != null }
            modal()!!.findViewById<View>(button)!!.performClick()
            waitFor("modal closed") { modal() == null }
            // Only OK leads to a new question. Cancel comes last, so the list below is built
            // without access.
            if (button == R.id.btnOk) waitFor("asked again") { asked() > before }
        }
        // The junk and useless rows and the cache header.
        val list = cleaner.find<RecyclerView>(R.id.elementsCollection)
        waitFor("junk list") { list.adapter?.itemCount == 3 }
    }
}
