/*
 * Robolectric tests of the Home clean tools, run against the files and media entries that
 * HomeDevice places under device.root. Each test taps a tool card on CleanToolsFragment and checks
 * the screen that appears in the home's rootFrame. On that screen it reads the rows or grid cells,
 * checks or opens items and cleans them. It then checks the files and media entries, the
 * completion fragment, and the state the Home card and usage profile show afterwards. Back
 * navigation is covered through popBackStackImmediate, the back icon, the system back dispatcher
 * and the OopsExitFragment prompt.
 */
package com.zensavan

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clean.items.ImageItem
import app.clean.ui.ImageAdapter
import app.completion.BaseElementsFragment
import app.completion.CompletionFragment
import app.completion.CompletionFragment2
import app.home.scan.CleanToolsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import widget.ZoomImageView
import java.io.File

/**
 * JUnit makes a new instance for each test, so each test gets its own device, activity and home
 * fragment from the fields below.
 */
@RunWith(RobolectricTestRunner::class)
class CleanListTest {

    private val device = HomeDevice()
    private val activity = device.openHome().get()
    private val home: CleanToolsFragment = device.home(activity)!!

    /**
     * The screen stacked over Home, or null when Home alone is showing.
     */
    private fun shown(): Fragment? = home.childFragmentManager.findFragmentById(R.id.rootFrame)

    /** Taps a Home card and waits until its list screen has rows. */
    private fun open(card: Int): BaseElementsFragment<*> {
        home.requireView().findViewById<View>(card).performClick()
        device.waitFor { ((shown() as? BaseElementsFragment<*>)?.adapter?.itemCount ?: 0) > 0 }
        return shown() as BaseElementsFragment<*>
    }

    /**
     * Only the row views currently laid out, not every adapter item.
     */
    private fun rows(list: Fragment): List<View> =
        list.requireView().findViewById<RecyclerView>(R.id.rvFileList).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachFileToolListsItsFilesThatExistLargestFirst() {
        // Each value is the title and size label of every row, in display order and largest first,
        // for example m2.mp3 at 900 B before m1.mp3 at 600 B.
        val expected = mapOf(
            R.id.clTool_1 to "[com.example.fake 1.5 KB]", R.id.clTool_2 to "[a.tmp 2.0 KB]",
            R.id.clTool_4 to "[b.log 2.9 KB]", R.id.clTool_5 to "[ad.bin 450.0 B]",
            R.id.clTool_7 to "[x1.apk 100.0 B]", R.id.clTool_8 to "[x1.apk 100.0 B]",
            R.id.clTool_9 to "[big.bin 11.0 MB]", R.id.clTool_10 to "[d1.bin 400.0 B]",
            R.id.clTool_11 to "[z1.zip 300.0 B]", R.id.clTool_12 to "[p1.pdf 200.0 B]",
            R.id.clTool_14 to "[m2.mp3 900.0 B, m1.mp3 600.0 B]", R.id.clTool_15 to "[v1.mp4 900.0 B]",
            R.id.clTool_16 to "[o1.mp4 800.0 B]",
        )
        // mapOf keeps insertion order, so the cards open in the order listed, and popping returns
        // to Home before the next card.
        val listed = expected.mapValues { (card, _) ->
            rows(open(card)).map { "${it.text(R.id.elementTitle)} ${it.text(R.id.elementSizeLabel)}" }.toString()
                .also { home.childFragmentManager.popBackStackImmediate() }
        }
        assertEquals(expected, listed)
    }

    @Test
    fun cleaningTheCheckedFilesFreesThemAndTheHomeCardAndProfileShowIt() {
        val list = open(R.id.clTool_14)
        val view = list.requireView()
        // With nothing checked the button sums 0 bytes.
        assertEquals("Clean 0.0 B", list.cleanButton.text)
        view.findViewById<SwitchCompat>(R.id.checkingSwitcher).performClick()
        assertEquals("Uncheck all", view.text(R.id.tvCheckingSwitcherDescription))
        // The check-all switch selects both files: 900 + 600 = 1500 B, and 1500 / 1024 ≈ 1.46
        // shows as "1.5 KB".
        assertEquals("Clean 1.5 KB", list.cleanButton.text)
        list.cleanButton.performClick()
        // The clean counts as finished once the completion close button is enabled.
        device.waitFor { (shown() as? CompletionFragment2)?.closeButton?.isEnabled == true }
        assertFalse(File(device.root, "Music/m1.mp3").exists() || File(device.root, "Music/m2.mp3").exists())
        // Cleaning removes the media-store entries as well as the files.
        assertTrue(device.media.names().none { it.endsWith(".mp3") })
        val result = shown() as CompletionFragment2
        assertEquals("Cleaned 1.5 KB", result.requireView().text(R.id.tvFinishCleanDescription) + " " +
            result.requireView().text(R.id.tvFinishCleanSize))
        result.closeButton.performClick()
        // Home reaches UpdateMemoryUsedGroup after the completion screen closes, and only then are
        // its labels checked.
        device.waitFor { home.viewModel.uiState.value is app.home.scan.HomeViewModel.JunkScanUiState.UpdateMemoryUsedGroup }
        assertNull(shown())
        // For the percent, ln(1501) ≈ 7.31 and ln(2^26) ≈ 18.02, a ratio of about 0.41, which
        // shows as 40.
        val homeView = home.requireView()
        assertEquals(View.GONE, homeView.findViewById<View>(R.id.Tool_14_Group).visibility)
        assertEquals(View.VISIBLE, homeView.findViewById<View>(R.id.tvAudioFullCleanedLabel).visibility)
        // The tools done (this one), and the percent: ln(1500 + 1) against ln(64 MiB).
        assertEquals("1.5 kb 1/17 40", homeView.text(R.id.tvCleanedSpaceSize) + " " +
            homeView.text(R.id.tvMemoryCleanedBlockSize) + " " + homeView.text(R.id.tvMemoryCleanedBlockTitle))
        // The usage profile is written asynchronously, so the test waits for the key, and it must
        // hold the 1500 bytes that were cleaned.
        val profile = device.app.getSharedPreferences("com.zensavan_UsedStats", 0)
        device.waitFor { profile.contains("total_cleaned_bytes") }
        assertEquals(1500L, profile.getLong("total_cleaned_bytes", 0))
    }

    /**
     * Tapping a video row opens it in a viewer, and leaving with a row still checked brings up a
     * prompt first.
     */
    @Test
    fun aVideoRowOpensTheVideoAndBackWithCheckedRowsAsksFirst() {
        val list = open(R.id.clTool_15)
        val row = rows(list).single()
        row.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The video is handed over as a FileProvider content URI with its MIME type, not as a file
        // path.
        assertEquals("content://com.zensavan.fileProvider/external_files/DCIM/Camera/v1.mp4 video/mp4", "${intent.data} ${intent.type}")
        row.findViewById<View>(R.id.elementCheckbox).performClick()
        assertEquals("Clean 900.0 B", list.cleanButton.text)
        // Both the back icon and the system back dispatcher raise the prompt while a row is
        // checked. Leaving deletes nothing, which the file's presence confirms.
        list.requireView().findViewById<View>(R.id.ivBackIcon).performClick()
        device.waitFor { shown() is app.oops.OopsExitFragment }
        shown()!!.requireView().findViewById<View>(R.id.btnOk).performClick()  // stay
        device.waitFor { true }
        assertEquals(list, shown())
        activity.onBackPressedDispatcher.onBackPressed()
        device.waitFor { shown() is app.oops.OopsExitFragment }
        shown()!!.requireView().findViewById<View>(R.id.btnCancel).performClick()  // leave
        device.waitFor { true }
        assertNull(shown())
        assertTrue(File(device.root, "DCIM/Camera/v1.mp4").exists())
    }

    /**
     * The image tools draw a grid (rvImageList) instead of the file list.
     */
    private fun grid(list: Fragment) = list.requireView().findViewById<RecyclerView>(R.id.rvImageList)

    /**
     * Day headers render as "day" and image items by file name.
     */
    private fun cells(list: BaseElementsFragment<*>) =
        (list.adapter as ImageAdapter).currentList.map { if (it is ImageItem) File(it.path).name else "day" }.toString()

    @Test
    fun theImageGridGroupsByDayNewestFirstPreviewsAnImageAndCleans() {
        val list = open(R.id.clTool_6)
        // Two days, newest first, each day's image after its own header.
        assertEquals("[day, s1.png, day, s2.png]", cells(list))
        val layout = grid(list).layoutManager as GridLayoutManager
        // Headers take span 3 and images span 1.
        assertEquals(listOf(3, 1, 3, 1), (0..3).map { layout.spanSizeLookup.getSpanSize(it) })
        // Tapping the image at adapter position 1 opens a dialog holding a ZoomImageView.
        grid(list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val preview = ShadowDialog.getLatestDialog()
        assertTrue(preview.isShowing && preview.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is ZoomImageView)
        preview.dismiss()
        list.requireView().findViewById<SwitchCompat>(R.id.checkingSwitcher).performClick()
        // Here the button says just "Clean", with no size, unlike the file list.
        assertEquals("Clean", list.cleanButton.text)
        list.cleanButton.performClick()
        device.waitFor { (shown() as? CompletionFragment2)?.closeButton?.isEnabled == true }
        assertEquals("1.5 KB", shown()!!.requireView().text(R.id.tvFinishCleanSize))
        assertTrue(device.media.names().none { it.startsWith("s") } && !File(device.root, "Pictures/Screenshots/s1.png").exists())
        // Back from the completion screen returns to Home, whose screenshot card then shows as
        // cleaned.
        activity.onBackPressedDispatcher.onBackPressed()
        device.waitFor { home.requireView().findViewById<View>(R.id.tvScreenshotFullCleanedLabel).visibility == View.VISIBLE }
        assertNull(shown())
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.Tool_6_Group).visibility)
    }

    /**
     * Covers the duplicates grid and the empty case of a grid tool.
     */
    @Test
    fun duplicatesAreGroupedByPhotoTimeAndAnEmptyGridShowsItsEmptyView() {
        // Both photos share one header, since they are grouped by photo time.
        assertEquals("[day, p1.jpg, p2.jpg]", cells(open(R.id.clTool_17)))
        home.childFragmentManager.popBackStackImmediate()
        // Deleting the only thumbnail leaves tool 3 empty, so its card is tapped directly, because
        // open() waits for rows.
        File(device.root, "DCIM/.thumbnails/t1.jpg").delete()
        home.requireView().findViewById<View>(R.id.clTool_3).performClick()
        device.waitFor { shown()?.view?.findViewById<View>(R.id.elementsEmptyView)?.visibility == View.VISIBLE }
        // Once empty, the loading view is hidden.
        assertEquals(View.GONE, shown()!!.requireView().findViewById<View>(R.id.loadingView).visibility)
    }

    /**
     * Checks the row count on the Uninstall button, and that the result screen closes back to the
     * list.
     */
    @Test
    fun theAppListCountsItsSelectionAndItsResultScreenClosesToTheList() {
        // Registers a handler for the uninstall intent of com.example.fake, so the button's
        // request resolves.
        shadowOf(device.app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:com.example.fake")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Uninstaller" } })
        val list = open(R.id.clTool_0)
        val row = list.requireView().findViewById<RecyclerView>(R.id.elementsList).getChildAt(0)
        // The row shows one decimal and the result screen two: a size near 1.46 KB reads "1.5 KB"
        // here and "1.46KB" later.
        assertEquals("com.example.fake 1.5 KB Uninstall (0)",
            "${row.text(R.id.elementTitle)} ${row.text(R.id.elementSizeLabel)} ${list.cleanButton.text}")
        row.findViewById<View>(R.id.elementCheckbox).performClick()
        assertEquals("Uninstall (1)", list.cleanButton.text)
        list.cleanButton.performClick()
        // Waits for the uninstall request, then hands it RESULT_OK as the system would.
        device.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        device.waitFor { shown() is CompletionFragment }
        // The accepted uninstall empties the list before the result screen is read.
        assertEquals(0, list.adapter!!.itemCount)
        val result = shown()!!.requireView()
        assertEquals("Space freed 1.46KB", "${result.text(R.id.completionTitle)} ${result.text(R.id.completionSize)}${result.text(R.id.completionMeasure)}")
        // Closing this result screen returns to the app list, not to Home as the file tools do.
        result.findViewById<View>(R.id.closeButton).performClick()
        device.waitFor { true }
        assertEquals(list, shown())
    }
}
