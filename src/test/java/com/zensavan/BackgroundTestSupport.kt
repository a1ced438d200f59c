package com.zensavan

import android.os.HandlerThread
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper (and the service's own thread, when it runs) until [done] holds, up to 10 s. */
fun waitUntil(done: () -> Boolean): Boolean {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        serviceLooper()?.let { runCatching { shadowOf(it).idle() } }
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

/** The looper of InfoNotificationService's handler thread (named "[InfoNotificationService]"). */
fun serviceLooper(): Looper? = Thread.getAllStackTraces().keys
    .filterIsInstance<HandlerThread>().firstOrNull { it.name == "[InfoNotificationService]" && it.isAlive }?.looper

/** Installs a user app (not stopped, not a system app) whose APK file has some bytes. */
fun installUserApp(pkg: String) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val apk = java.io.File(app.filesDir, "$pkg.apk").apply { writeBytes(ByteArray(2048)) }
    val info = android.content.pm.ApplicationInfo().apply { packageName = pkg; publicSourceDir = apk.path; sourceDir = apk.path }
    shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = pkg; applicationInfo = info })
}
