package com.zensavan

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Process
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zensavan.ui.main_screen.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** What the tools tests share: installed apps, the main screen, its Tools page and waiting. */
object ToolsKit {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Installs a user app whose APK (under the test's storage) has [bytes] bytes. */
    fun installApp(pkg: String, bytes: Int = 4096, flags: Int = 0, label: CharSequence = pkg.substringAfterLast('.')): ApplicationInfo {
        val apk = File(app.filesDir, "$pkg.apk").apply { writeBytes(ByteArray(bytes)) }
        val info = ApplicationInfo().apply {
            packageName = pkg; name = pkg; nonLocalizedLabel = label
            sourceDir = apk.path; publicSourceDir = apk.path; this.flags = flags
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        return info
    }

    /** Runs the main looper (and lets other threads run) until [cond] holds, for up to 10 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    fun startMain(action: String? = null): MainActivity =
        start(MainActivity::class.java, Intent(action))

    /** Starts an activity as Android would. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        dropCachedViewModelApplication()
        return Robolectric.buildActivity(cls, intent).setup().also { controller = it }.get()
    }

    /** The last activity started, to pause and resume it (the user leaves and comes back). */
    var controller: ActivityController<*>? = null

    /** The page fragment of the main screen's pager with the given page id (1 = Tools). */
    fun page(activity: FragmentActivity, id: Int): Fragment {
        waitFor("page $id") { activity.supportFragmentManager.findFragmentByTag("f$id")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("f$id")!!
    }

    /** The screen a page shows over itself in its rootFrame. */
    fun shown(page: Fragment): Fragment? = page.childFragmentManager.findFragmentById(R.id.rootFrame)

    /** Usage access (get_usage_stats) or all-files access (manage_external_storage) on or off. */
    fun allow(op: String, allowed: Boolean) = app.getSystemService(AppOpsManager::class.java).setMode(
        op, Process.myUid(), app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)

    /** The device's media store: it keeps the paths whose rows the app deletes. */
    class Media : ContentProvider() {
        val deleted = ArrayList<String>()
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = a.orEmpty().also { deleted += it }.size
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /** The laid-out row of a list at [position]. */
    fun RecyclerView.row(position: Int): View {
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
