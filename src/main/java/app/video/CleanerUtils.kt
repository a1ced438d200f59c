/*
 * Stateless helper object for several unrelated app tasks. It reads and writes values in several
 * SharedPreferences files, converts sizes and densities, and picks file-type icons. It also checks
 * usage-stats access and running services, renders drawables to bitmaps and starts the info
 * notification service. No fields are shared, so the only link between methods is the preference
 * files: two methods read the same add-perm settings entry, and two keep randomized sizes under
 * separate keys in one file. Each method that takes a nullable Context returns a false, zero or
 * empty default when it is null.
 */
package app.video

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Process
import android.webkit.MimeTypeMap
import com.zensavan.R
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.infoNotification.ServiceAction
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import logging.LogLevel
import logging.Logger
import java.io.File
import java.util.Date
import java.util.Objects

object CleanerUtils {

    /**
     * True only when the entry exists and is non-empty; getAddPermSettingsValue reads the same
     * file and key.
     */
    fun isAddPermSettingsSaved(context: Context?): Boolean {
        var v = false
        if (context != null) {
            val sharedPreferences = context.getSharedPreferences("com.zensavan_addPermSettings", 0)
            val perm = sharedPreferences.getString("asdjkn324mkl#@", "")
            if (perm != null && perm.isNotEmpty()) {
                v = true
            }
        }
        return v
    }

    fun dpToPx(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // The scale is densityDpi divided by 160, so at 480 dpi 10 dp becomes 30 px.
        return dp * (metrics.densityDpi / 160f)
    }

    @JvmStatic
    fun formatSize(sizeInBytes: Long): FormattedSize {
        var unitIndex = 0
        var size = sizeInBytes.toDouble()
        // Division happens only while the size is strictly above 1024, so 1024 stays "1024 B" and
        // 1536 becomes 1.5 KB; zero or negative input stays in bytes.
        while (size > 1024.0) {
            unitIndex++
            size /= 1024.0
        }
        var unit = "B"
        // The number of divisions picks the unit: one gives KB, two MB, three GB.
        when (unitIndex) {
            0 -> unit = "B"
            1 -> unit = "KB"
            2 -> unit = "MB"
            3 -> unit = "GB"
        }

        return FormattedSize(size, unit)
    }

    /**
     * The intent action is the ServiceAction name. From API 26 the start goes through ContextCompat.startForegroundService
     * instead of startService.
     */
    @JvmStatic
    fun startInfoNotification(context: Context, serviceAction: ServiceAction) {
        // The service class is targeted explicitly, so only InfoNotificationService receives the
        // action.
        val intent = Intent(context, InfoNotificationService::class.java)
        intent.action = serviceAction.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }

    fun getFileIcon(context: Context, filePath: String): Drawable? {
        val file = File(filePath)
        val uri = Uri.fromFile(file)
        // The extension is read from the file URI string; when none is found the method falls
        // through to the unknown icon.
        val fileExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        if (fileExt.isNotEmpty()) {
            // Matching is exact and case-sensitive, so "JPG" or "Mp3" gets the unknown icon.
            when (fileExt) {
                "7z", "gz", "s7z", "rar", "tgz", "zip", "tbz2", "zipx" -> return AppCompatResources.getDrawable(context, R.drawable.archiv_icon)
                "aac", "amr", "mid", "ogg", "wav", "flac" -> return AppCompatResources.getDrawable(context, R.drawable.audio_icon)
                "apk" -> return AppCompatResources.getDrawable(context, R.drawable.apk_icon)
                "arc", "ark", "cdx" -> return AppCompatResources.getDrawable(context, R.drawable.archiv_icon)
                "avi" -> return AppCompatResources.getDrawable(context, R.drawable.avi_icon)
                "bmp", "jpg", "png", "jpeg" -> return AppCompatResources.getDrawable(context, R.drawable.image_file_icon)
                "doc", "docx" -> return AppCompatResources.getDrawable(context, R.drawable.doc_icon)
                "gif" -> return AppCompatResources.getDrawable(context, R.drawable.gif_icon)
                "m4a" -> return AppCompatResources.getDrawable(context, R.drawable.m4a_icon)
                "log" -> return AppCompatResources.getDrawable(context, R.drawable.log_icon)
                "mkv" -> return AppCompatResources.getDrawable(context, R.drawable.mkv_icon)
                "mp3" -> return AppCompatResources.getDrawable(context, R.drawable.mp3_icon)
                "mp4" -> return AppCompatResources.getDrawable(context, R.drawable.mp4_icon)
                "mov" -> return AppCompatResources.getDrawable(context, R.drawable.mov_icon)
                "pdf" -> return AppCompatResources.getDrawable(context, R.drawable.pdf_icon)
                "txt" -> return AppCompatResources.getDrawable(context, R.drawable.txt_icon)
            }
        }
        return AppCompatResources.getDrawable(context, R.drawable.unknown_file_icon)
    }

    //locked apps
    fun getLockedApps(context: Context): List<String> {
        val sharedPreferences = context.getSharedPreferences("com.zensavan.lockedApp", 0)
        // Only the key names are returned; stored values are ignored, and list order follows the
        // map returned by getAll.
        return ArrayList(sharedPreferences.all.keys)
    }

    fun getNotificationLayoutId(context: Context): Int {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns 0 when no index has been saved.
        return sp.getInt("notification_layout_id_idx", 0)
    }

    fun getAppIcon(manager: PackageManager, info: ApplicationInfo): Drawable? {
        // An OutOfMemoryError while loading is logged under the Logger lock and turned into null,
        // so callers must handle a missing icon.
        return try {
            info.loadIcon(manager)
        } catch (e: OutOfMemoryError) {
            synchronized(Logger) {
                Logger.logThrowable(CleanerUtils::class.java, LogLevel.ERROR, e)
            }
            null
        }
    }

    fun getAddPermSettingsValue(context: Context?): String {
        var perm = ""
        if (context != null) {
            val sharedPreferences = context.getSharedPreferences("com.zensavan_addPermSettings", 0)
            // A missing entry yields the empty default.
            perm = sharedPreferences.getString("asdjkn324mkl#@", "")!!
        }
        return perm
    }

    /**
     * Returns a random size that is regenerated at most once per 15 minutes and reused from
     * preferences in between, so calls within that window agree.
     */
    fun getRandomJunkSize(context: Context?): Long {
        var result = 0L
        if (context != null) {
            val sharedPreferences = context.getSharedPreferences("com.zensavan_rndSettings", 0)
            val editor = sharedPreferences.edit()
            val lastTime = sharedPreferences.getLong("last_time_rnd_junk", 0)
            val currentTime = Date().time
            // A stored time of zero means no value was ever generated; the window is 15*60*1000 =
            // 900,000 ms.
            if (lastTime == 0L || currentTime - lastTime >= 15 * 60 * 1000L) {
                val junkSize = (5L..19L).random()
                val junkSizeBig = (0..1000).random()
                // The result ranges from 5 MiB plus 0 KiB = 5,242,880 bytes up to 19 MiB plus 1000
                // KiB = 20,946,944 bytes.
                val sizeInBytes = junkSize * 1024 * 1024 + junkSizeBig * 1024
                result = sizeInBytes.toLong()
                editor.putLong("last_size_rnd_junk", result)
                // The time is saved only when a new size is made, so the stored size lasts the
                // full window from its creation.
                editor.putLong("last_time_rnd_junk", System.currentTimeMillis())
                editor.apply()
            } else {
                result = sharedPreferences.getLong("last_size_rnd_junk", 0)
            }
        }
        return result
    }

    /**
     * Uses the same scheme as getRandomJunkSize, but its own time and size keys in the same file,
     * so the two values expire independently.
     */
    fun getRandomUselessSize(context: Context?): Long {
        var result = 0L
        if (context != null) {
            val sharedPreferences = context.getSharedPreferences("com.zensavan_rndSettings", 0)
            val editor = sharedPreferences.edit()
            val lastTime = sharedPreferences.getLong("last_time_rnd_useless", 0)
            val currentTime = Date().time
            if (lastTime == 0L || currentTime - lastTime >= 15 * 60 * 1000L) {
                val junkSize = (5L..19L).random()
                val junkSizeBig = (0..1000).random()
                val sizeInBytes = junkSize * 1024 * 1024 + junkSizeBig * 1024
                result = sizeInBytes.toLong()
                editor.putLong("last_size_rnd_useless", result)
                editor.putLong("last_time_rnd_useless", System.currentTimeMillis())
                editor.apply()
            } else {
                result = sharedPreferences.getLong("last_size_rnd_useless", 0)
            }
        }
        return result
    }

    fun hasUsageStatsPermission(context: Context?): Boolean {
        var granted = false
        if (context != null) {
            try {
                val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                        ?: throw NullPointerException("null cannot be cast to non-null type android.app.AppOpsManager")
                var mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName)
                // For MODE_DEFAULT the answer comes from the PACKAGE_USAGE_STATS permission check;
                // any other mode grants access only when it is MODE_ALLOWED.
                granted = if (mode == AppOpsManager.MODE_DEFAULT) {
                    context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
                } else {
                    mode == AppOpsManager.MODE_ALLOWED
                }
            } catch (t: Throwable) {
                // ignored
            }
        }
        return granted
    }

    /**
     * Matches running services by fully qualified class name; requireNonNull throws when no
     * ActivityManager is available. From API 26 the platform lists only the caller's own services.
     */
    @JvmStatic
    fun isServiceRunning(context: Context, cls: Class<*>): Boolean {
        var isRunning = false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        Objects.requireNonNull<ActivityManager?>(manager, "null cannot be cast to non-null type android.app.ActivityManager")
        for (service in manager!!.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.name == service.service.className) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    /** Draws the drawable at its own size (at least 1 px each way); null when the bitmap cannot be allocated. */
    fun drawableToBitmap(drawable: Drawable): Bitmap? = try {
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds must cover the canvas, or the drawable draws into an empty rectangle.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
    } catch (e: OutOfMemoryError) {
        null
    }

    /**
     * The put follows the remove in the same edit, so the new flag is what gets stored; apply
     * updates memory at once and saves to disk in the background.
     */
    fun setPersonalized(context: Context, personalized: Boolean) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        editor.remove("is_personalized")
        editor.putBoolean("is_personalized", personalized)
        editor.apply()
    }

}
