package com.zensavan

import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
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

/**
 * Tests share one JVM: lifecycle's view-model factory keeps the first test's application (one per
 * process on a device), so it is dropped before an activity starts.
 */
fun dropCachedViewModelApplication() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
}
