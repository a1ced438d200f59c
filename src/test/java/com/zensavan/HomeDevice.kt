package com.zensavan

import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.home.scan.CleanToolsFragment
import app.home.scan.HomeViewModel.JunkScanUiState.UpdateUselessToolNeedCleanIcon
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import com.zensavan.ui.main_screen.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The phone the Home and Clean tests run on: 64 MiB of mounted storage holding files for each clean
 * tool (with their media-store rows), two screenshots of different days, two photos taken 5 s apart
 * and one an hour later, one user app with a cached file and, when [access], all-files access.
 */
class HomeDevice(access: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    val media: HomeFakeMedia
    val root: File

    init {
        dropCachedViewModelApplication()
        ShadowEnvironment.addExternalDir("emulated")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 4096, 0, 0)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 12288, 0, 0)
        allowAllFiles(access)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        media = Robolectric.setupContentProvider(HomeFakeMedia::class.java, "media")
        root = Environment.getExternalStorageDirectory()
        file("Download/a.tmp", 2048)
        file("Logs/b.log", 3000)
        RandomAccessFile(file("Movies/big.bin", 0), "rw").use { it.setLength(11L shl 20) }
        file("DCIM/.thumbnails/t1.jpg", 500)
        file("Android/data/com.example.fake/file/al/ad.bin", 450)
        media.add("images", file("Pictures/Screenshots/s1.png", 700))
        media.add("images", file("Pictures/Screenshots/s2.png", 800).apply { setLastModified(lastModified() - 2 * 86_400_000) })
        media.add("images", photo("DCIM/p1.jpg", "2024:05:01 10:00:00"))
        media.add("images", photo("DCIM/p2.jpg", "2024:05:01 10:00:05"))
        media.add("images", photo("DCIM/p3.jpg", "2024:05:01 11:00:00"))
        media.add("video", file("DCIM/Camera/v1.mp4", 900))
        media.add("video", file("Movies/o1.mp4", 800))
        media.add("audio", file("Music/m1.mp3", 600))
        media.add("audio", file("Music/m2.mp3", 900))
        media.add("downloads", file("Download/d1.bin", 400))
        media.add("file", file("Download/z1.zip", 300), "application/zip")
        media.add("file", file("Documents/p1.pdf", 200), "application/pdf")
        media.add("file", File(root, "Documents/gone.pdf"), "application/pdf") // a row whose file is gone
        media.add("file", file("Download/x1.apk", 100), "application/vnd.android.package-archive")
        val fake = ApplicationInfo().apply { packageName = "com.example.fake"; sourceDir = file("fake.apk", 5000).path }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = fake.packageName; applicationInfo = fake })
        // Its cache folder: Android/data/<package>/cache, which Robolectric gives the package's context elsewhere.
        file("Android/data/com.example.fake/cache/c.bin", 1500)
        File(app.createPackageContext(fake.packageName, 0).externalCacheDir, "c.bin").writeBytes(ByteArray(1500))
    }

    /** What the all-files-access switch of the system settings sets. */
    fun allowAllFiles(allow: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
        if (allow) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    fun file(path: String, bytes: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    /** A JPEG that holds only an EXIF DateTime [time]. */
    fun photo(path: String, time: String): File {
        val tiff = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN).put("II".toByteArray()).putShort(42).putInt(8)
            .putShort(1).putShort(0x132).putShort(2).putInt(20).putInt(26).putInt(0).put(time.toByteArray()).put(0)
        val app1 = "Exif\u0000\u0000".toByteArray() + tiff.array()
        return file(path, 0).apply {
            writeBytes(byteArrayOf(-1, -40, -1, -31, 0, (app1.size + 2).toByte()) + app1 + byteArrayOf(-1, -39))
        }
    }

    /** Starts the app (MainActivity opens on Tools) and selects Home in the bottom bar. */
    fun start(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        it.get().findViewById<BottomNavigationView>(R.id.bnvAppNavigation).selectedItemId = R.id.menuHome
    }

    /** Starts the app on its Home page and waits for the scan to end. */
    fun openHome(): ActivityController<MainActivity> = start().also { c ->
        waitFor { home(c.get())?.viewModel?.uiState?.value is UpdateUselessToolNeedCleanIcon }
    }

    fun home(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<CleanToolsFragment>().firstOrNull()

    /** Runs the main looper until [done] holds (the scans run on other threads), up to 20 s. */
    fun waitFor(done: () -> Boolean) {
        for (i in 0..200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) break
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(view: View, id: String): String =
        view.findViewById<TextView>(app.resources.getIdentifier(id, "id", app.packageName)).text.toString()
}

/**
 * The device's media store (authority "media"): one table of files, each shown under its media
 * kind (images, video, audio, downloads; content://media/external/file shows all). The app's own
 * selections and deletes run on it as SQL.
 */
class HomeFakeMedia : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE f (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _size INTEGER, mime_type TEXT, date_modified INTEGER)")
        return true
    }

    fun add(kind: String, file: File, mime: String? = null) = db.execSQL(
        "INSERT INTO f (kind, _data, _size, mime_type, date_modified) VALUES (?, ?, ?, ?, ?)",
        arrayOf(kind, file.path, file.length(), mime, file.lastModified() / 1000)
    )

    fun names(): List<String> = db.rawQuery("SELECT _data FROM f", null).use { c ->
        generateSequence { if (c.moveToNext()) File(c.getString(0)).name else null }.toList()
    }

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        db.query("f", p, "(kind = ? OR ? = 'file')" + (s?.let { " AND ($it)" } ?: ""),
            arrayOf(uri.pathSegments[1], uri.pathSegments[1]) + (a ?: emptyArray()), null, null, o)

    override fun delete(uri: Uri, s: String?, a: Array<String>?) = db.delete("f", s, a)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
