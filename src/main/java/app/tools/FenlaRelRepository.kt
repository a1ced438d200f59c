package app.tools

import android.app.Application
import android.content.SharedPreferences
import app.video.CleanerUtils

/** Junk for the Tools page, as the junk cleaner lists it (its junk and useless size rows). */
object FenlaRelRepository {
    /**
     * Returns (rows with something to clean, their bytes). prefs: sp_clean_check; within
     * 15 minutes of the last junk clean there is nothing to report.
     */
    fun getCachedFenlaRel(application: Application, prefs: SharedPreferences): Pair<Int, Long> {
        if (System.currentTimeMillis() - prefs.getLong("JUNK_CLEANER", 0L) < 15 * 60 * 1000L) return Pair(0, 0L)
        val sizes = listOf(CleanerUtils.getRandomJunkSize(application), CleanerUtils.getRandomUselessSize(application))
        return Pair(sizes.count { it > 0 }, sizes.sum())
    }
}
