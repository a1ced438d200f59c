/*
 * Checks the Home page's scan against the fixed phone HomeDevice builds: card texts, the size
 * block and chart, the list each card opens, the access request and the large-files notification.
 * Each test builds a new HomeDevice, and because the scans run on other threads, views are read
 * only after a waitFor condition holds.
 */
package com.zensavan

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import app.clean.ui.ToolDetailFileListFragment
import app.clean.ui.ToolDetailImageListFragment
import app.manager.AppManagerFragment
import app.video.CleanCheckStore.CleanCategory
import com.zensavan.ui.main_screen.MainActivity
import com.zensavan.utils.appCustomUI.BarView.graph.NChart
import help.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeScanTest {

    private val cards = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 17)

    @Test
    fun theScanFillsEachCardTheChartAndTheUsedBlock() {
        val device = HomeDevice()
        val view = device.openHome().get().window.decorView
        // Up to three text views per card are read in the order Label, _1_Label, Description and
        // joined with " / "; getIdentifier returns 0 for an id the app lacks, and takeIf drops it.
        val labels = cards.associateWith { n ->
            listOf("tvTool_${n}_Label", "tvTool_${n}_1_Label", "tvTool_${n}_Description").mapNotNull { id ->
                device.app.resources.getIdentifier(id, "id", device.app.packageName).takeIf { it != 0 }
                    ?.let { device.text(view, id) }
            }.joinToString(" / ")
        }
        // Sizes trace to HomeDevice's files: a.tmp's 2048 bytes give "2.0 kb", b.log's 3000 bytes
        // give 2.93 shown as "2.9 kb", and each photo() file is 6 + 52 + 2 = 60 bytes, so the two
        // photos 5 s apart give "120.0 b" while the one an hour later is left out.
        assertEquals(mapOf(0 to "4.9 kb / 1 file", 1 to "1.5 kb / 1 file", 2 to "1 file / 2.0 kb",
            3 to "1 file / 500.0 b", 4 to "1 file / 2.9 kb", 5 to "1 file / 450.0 b", 6 to "1.5 kb / 2 files",
            7 to "100.0 b / 1 file", 8 to "100.0 b / 1 file", 9 to "11.0 mb / 1 file", 10 to "400.0 b / 1 file",
            11 to "1 file / 300.0 b", 12 to "2 files / 200.0 b", 14 to "1.5 kb / 2 files", 15 to "900.0 b / 1 file",
            16 to "800.0 b / 1 file", 17 to "120.0 b / 2 files"), labels)
        // The root and data stats HomeDevice registers add up to 16384 blocks of 4096 bytes, 64
        // MiB; big.bin's 11 MiB is 17.2 % of that, which rounds up to the 18 of the third bar,
        // while every other total is under 1 % and rounds up to 1.
        assertEquals(listOf("7.2 kb", "3.7 kb", "5.1 kb", "11.0 mb", "11.0 mb"),
            listOf("tvUselessSize", "tvMediaSize", "tvApplicationsSize", "tvOtherSize", "tvMemoryUsedBlockSize")
                .map { device.text(view, it) })
        // Bars: useless, media, other, applications, in percent of the 64 MiB storage (rounded up).
        assertEquals(listOf(1f, 1f, 18f, 1f), view.findViewById<NChart>(R.id.sug_recode_schar).bars.map { it.value })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ivUselessFileAlertIcon).visibility)
    }

    @Test
    fun eachCardOpensTheListOfWhatItsScanFound() {
        val device = HomeDevice()
        // openHome returns once the scan state is UpdateUselessToolNeedCleanIcon; the `!!` fails
        // the test if no CleanToolsFragment is attached.
        val home = device.home(device.openHome().get())!!
        // CACHE_MEMORY shows null because neither list argument is set, and DOCUMENTS keeps
        // gone.pdf, whose media row stays even though its file is gone.
        val expected = mapOf(
            R.id.clTool_2 to "TEMP_FILES [a.tmp]", R.id.clTool_3 to "THUMBNAILS [t1.jpg]",
            R.id.clTool_4 to "LOG_FILES [b.log]", R.id.clTool_5 to "ADS_JUNKS [ad.bin]",
            R.id.clTool_6 to "SCREENSHOTS [s2.png, s1.png]", R.id.clTool_7 to "OLD_APK [x1.apk]",
            R.id.clTool_8 to "NOT_INSTALLED_APK [x1.apk]", R.id.clTool_9 to "BIG_FILES [big.bin]",
            R.id.clTool_10 to "SYSTEM_DOWNLOADS [d1.bin]", R.id.clTool_11 to "ARCHIVES [z1.zip]",
            R.id.clTool_12 to "DOCUMENTS [p1.pdf, gone.pdf]", R.id.clTool_14 to "AUDIO_FILES [m1.mp3, m2.mp3]",
            R.id.clTool_15 to "CAMERA_VIDEO [v1.mp4]", R.id.clTool_16 to "OTHER_VIDEO [o1.mp4]",
            R.id.clTool_17 to "DUPLICATED_PHOTOS [p1.jpg, p2.jpg]", R.id.clTool_1 to "CACHE_MEMORY null",
            R.id.clTool_0 to "AppManagerFragment", R.id.tvSubscriptionButton to "HelpFragment",
        )
        // waitFor { true } runs one 100 ms step and then idles; popping right away brings Home's
        // own view back for the next click, and the popped fragment still holds its arguments.
        val opened = expected.mapValues { (card, _) ->
            home.requireView().findViewById<View>(card).performClick()
            device.waitFor { true }
            val shown: Fragment = home.childFragmentManager.findFragmentById(R.id.rootFrame)!!
            home.childFragmentManager.popBackStackImmediate()
            val args = shown.requireArguments()
            when (shown) {
                is ToolDetailFileListFragment, is ToolDetailImageListFragment -> {
                    assertTrue(args.getString("arg_fragment_title")!!.isNotEmpty())
                    val list = args.getStringArrayList("arg_file_list") ?: args.getStringArrayList("arg_image_list")
                    "${args.getSerializable("arg_tool_type") as CleanCategory} ${list?.map { File(it).name }}"
                }
                else -> shown.javaClass.simpleName
            }
        }
        assertEquals(expected, opened)
    }

    @Test
    fun withoutStorageAccessTheHomePageAsksForItAndScansOnceGiven() {
        val device = HomeDevice(access = false)
        val controller = device.start()
        device.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(device.app.getString(R.string.usageAccessPermissionsRequestTitle), shadowOf(dialog).title)
        // The positive button is expected to launch the settings page; nextStartedActivity reads
        // the intent the shadow recorded without opening anything.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        device.waitFor { true }
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            shadowOf(controller.get()).nextStartedActivity.action)
        val view = controller.get().window.decorView
        assertEquals("", device.text(view, "tvTool_9_Label"))
        device.allowAllFiles(true)
        // Pausing and resuming stands for coming back from settings with access now granted, and
        // the scan is expected to run after it.
        controller.pause().resume()
        device.waitFor { device.text(view, "tvTool_9_Label").isNotEmpty() }
        assertEquals("11.0 mb", device.text(view, "tvTool_9_Label"))
    }

    @Test
    fun theLargeFilesNotificationOpensTheBigFilesListOnceScanned() {
        val device = HomeDevice()
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent("zensavan.large_files_notification_action_type")).setup().get()
        // The notification action replaces the bottom-bar step of start(), so the wait is for a
        // fragment in Home's rootFrame rather than for the scan state.
        device.waitFor { device.home(activity)?.childFragmentManager?.findFragmentById(R.id.rootFrame) != null }
        val list = device.home(activity)!!.childFragmentManager.findFragmentById(R.id.rootFrame) as ToolDetailFileListFragment
        assertEquals("BIG_FILES [big.bin]", "${list.cleanType} ${list.requireArguments().getStringArrayList("arg_file_list")!!.map { File(it).name }}")
    }
}
