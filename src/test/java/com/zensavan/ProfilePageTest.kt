/*
 * Drives the Profile page under Robolectric. It opens MainActivity, taps the profile menu entry
 * and waits for the pager fragment tagged f2, then checks the page's usage figures, its list rows
 * and the screens it shows over itself in rootFrame. Usage figures are seeded in the shared
 * preferences file the test reads back. Cleans are sent as events to the activity-scoped
 * ProfileFragmentVM, so the page and the test share that view model and that file. Started
 * activities are read from the shadow's queue, and each check takes the intent that the tap just
 * before it started.
 */
package com.zensavan

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.policy.PrivacyTermsFragment
import app.profile.ProfileFragmentVM
import app.settings.SettingsFragment
import app.video.StoreLinks
import com.zensavan.ui.main_screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** The Profile page (page 2 of the main screen): usage figures, its menu, the privacy and terms pages. */
@RunWith(RobolectricTestRunner::class)
class ProfilePageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE. The test writes totals here before the page opens and reads them
     * back after events, so these key names are the ones the page must read and store.
     */
    private val stats = app.getSharedPreferences("com.zensavan_UsedStats", 0)

    /**
     * Robolectric has no external storage by default, so an external directory named emulated is
     * registered before each test for code that looks up shared storage.
     */
    @Before
    fun storage() { ShadowEnvironment.addExternalDir("emulated") }

    @Test
    fun showsTotalsFollowsCleansAndItsMenuSharesRatesAndOpensSettings() {
        // These values are written before the activity is built, so the first render reads them.
        // 3L shl 20 is 3 × 1,048,576 = 3,145,728 bytes, shown as 3.00 MB, and a first-run stamp
        // three days back gives the 3 days figure.
        stats.edit().putLong("total_cleaned_bytes", 3L shl 20).putLong("first_run_time_stamp",
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit()
        val (main, profile) = openProfile()
        // Looks the view up on every call, so the waits below see text the page sets later.
        fun text(id: Int) = profile.requireView().findViewById<TextView>(id).text.toString()
        assertTrue(waitUntil { text(R.id.tvAppUsageStatSize) == "Total cleaned: 3.00 MB" })
        assertTrue(waitUntil { text(R.id.tvAppUsageStatDay) == "You have been using the cleaner for 3 days" })
        // A clean reports its bytes (as Home does): the total grows and is stored.
        ViewModelProvider(main)[ProfileFragmentVM::class.java].events.trySend(ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(1L shl 20))
        // Adding 1 MiB to the 3 MiB already stored gives 4 × 1,048,576 bytes, shown as 4.00 MB.
        assertTrue(waitUntil { text(R.id.tvAppUsageStatSize) == "Total cleaned: 4.00 MB" })
        // The new total must also be stored under the same key, not only shown.
        assertEquals(4L shl 20, stats.getLong("total_cleaned_bytes", 0))
        stats.edit().putLong("total_cleaned_bytes", Long.MAX_VALUE - 10).commit() // an overflowing sum restarts from the new bytes
        // The same ViewModelProvider call returns the activity's existing instance, so the event
        // reaches the view model the page observes. Adding 100 to Long.MAX_VALUE - 10 would wrap
        // past Long.MAX_VALUE.
        ViewModelProvider(main)[ProfileFragmentVM::class.java].events.trySend(ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(100))
        // Waits on the stored value rather than the text, because this case checks the saved
        // total.
        assertTrue(waitUntil { stats.getLong("total_cleaned_bytes", 0) == 100L })

        tapRow(profile, 2) // Share
        // nextStartedActivity removes the intent it returns, so this is the chooser the Share tap
        // started, and later checks see only later starts.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text must
        // carry the store link.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(StoreLinks.storeUrl))
        // Rate: the store app when one answers market://, else the store's web page.
        shadowOf(app).checkActivities(true)
        // At first only the web URL resolves, so Rate falls back to the store's web page.
        resolvable(StoreLinks.storeUrl)
        tapRow(profile, 3)
        assertEquals(StoreLinks.storeUrl, shadowOf(main).nextStartedActivity.dataString)
        // Once the market URL resolves as well, the Update row opens that link.
        resolvable(StoreLinks.marketUrl)
        tapRow(profile, 4) // Update
        assertEquals(StoreLinks.marketUrl, shadowOf(main).nextStartedActivity.dataString)

        // Row 5 opens SettingsFragment inside the page's rootFrame, not as a new activity.
        tapRow(profile, 5)
        assertTrue(waitUntil { shownOn(profile) is SettingsFragment })
    }

    @Test
    fun privacyAndTermsLoadLinksInsideUntilLoadedThenOutsideAndLeaveByIconOrBackKey() {
        val (main, profile) = openProfile()
        // Row 1 is Privacy and row 0 is Terms, and each pair gives the URL the page must load
        // first.
        for ((row, url) in listOf(1 to "https://telegra.ph/Privacy-Policy-02-12-5", 0 to "https://telegra.ph/Terms-of-Use-02-12")) {
            tapRow(profile, row)
            // Waits for the child fragment's view, because the WebView is looked up inside it.
            assertTrue(waitUntil { shownOn(profile)?.view != null })
            val page = shownOn(profile) as PrivacyTermsFragment
            val web = page.requireView().findViewById<WebView>(R.id.policyView)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            // Before loading has finished, a link is loaded in the same WebView and starts no
            // activity.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://telegra.ph/next")
            assertEquals("https://telegra.ph/next", shadowOf(web).lastLoadedUrl)
            assertEquals(null, shadowOf(main).nextStartedActivity)
            // Progress 100 marks the page as loaded and hides the loading view. After it, links
            // are handed outside the WebView.
            shadowOf(web).webChromeClient.onProgressChanged(web, 100)
            assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.loadingView).visibility)
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.com/")
            // The started intent carries the link as its data.
            assertEquals("https://example.com/", shadowOf(main).nextStartedActivity.dataString)
            // Privacy is left through its back icon. Terms is left through a back key sent down
            // and then up to the WebView's key listener.
            if (row == 1) page.requireView().findViewById<View>(R.id.ivBackIcon).performClick()
            else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { keyListener(web).onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            // Leaving pops the child fragment, so rootFrame is empty and the page is no longer
            // added.
            assertTrue(waitUntil { shownOn(profile) == null })
            assertFalse(page.isAdded)
        }
    }

    /**
     * Builds MainActivity with an explicit intent and runs it through setup, switches to the
     * profile page with its menu entry, and waits until the pager fragment has a view.
     */
    private fun openProfile(): Pair<MainActivity, Fragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<View>(R.id.menuProfile).performClick()
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and the
        // view exists only once the pager has created the page.
        assertTrue(waitUntil { main.supportFragmentManager.findFragmentByTag("f2")?.view != null })
        return main to main.supportFragmentManager.findFragmentByTag("f2")!!
    }

    /** The view's key listener, which View.dispatchKeyEvent hands keys to (Robolectric's WebView does not get there). */
    private fun keyListener(view: View): View.OnKeyListener =
        ReflectionHelpers.getField(ReflectionHelpers.getField<Any>(view, "mListenerInfo"), "mOnKeyListener")

    /**
     * Returns null when the page shows nothing over itself.
     */
    private fun shownOn(profile: Fragment) = profile.childFragmentManager.findFragmentById(R.id.rootFrame)

    /**
     * Scrolls first so that the RecyclerView lays the row out, because an off-screen position has
     * no view holder. Clicking the item view then acts as a tap.
     */
    private fun tapRow(profile: Fragment, position: Int) {
        val list = profile.requireView().findViewById<RecyclerView>(R.id.rvItemsView)
        list.scrollToPosition(position)
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(position) != null })
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Lets an installed app answer a VIEW of [url]. */
    private fun resolvable(url: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.store"; name = "StoreActivity" } })
}
