package app.tools

import android.content.SharedPreferences

/** Locked apps for the Tools page. */
object AppMonitorRepository {
    /** prefs: the app locker's file, com.zensavan.lockedApp, whose keys are the locked packages. */
    fun getLockedApps(prefs: SharedPreferences): Int = prefs.all.size
}
