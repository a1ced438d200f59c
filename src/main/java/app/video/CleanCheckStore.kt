/*
 * Records the time each cleaning category was last run, in a private preferences file called
 * "sp_clean_check".
 */
package app.video

import android.content.Context
import java.util.Date

object CleanCheckStore {

    @JvmStatic
    fun recordCleanTime(context: Context, category: CleanCategory) {
        // The key is the enum constant's name and the value is the current epoch time in
        // milliseconds, written asynchronously by apply.
        val currentTime = Date().time
        context.getSharedPreferences("sp_clean_check", Context.MODE_PRIVATE)
                .edit().putLong(category.toString(), currentTime).apply()
    }

    enum class CleanCategory {

        JUNK_CLEANER, SPEED_BOOSTER, CPU_COOLER, BATTERY_SAVER, NOTIFICATIONS_CLEANER,
        LARGE_FILES, DUPLICATED_PHOTOS, CACHE_MEMORY, TEMP_FILES, THUMBNAILS, LOG_FILES,
        ADS_JUNKS,
        SCREENSHOTS, OLD_APK, NOT_INSTALLED_APK, BIG_FILES, CAMERA_VIDEO, OTHER_VIDEO,
        SYSTEM_DOWNLOADS, ARCHIVES, DOCUMENTS, AUDIO_FILES
    }

}
