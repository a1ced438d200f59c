/*
 * Starts MainActivity fresh in each test and inspects what start-up left behind: resources,
 * preferences, the default crash handler, the Facebook SDK's queued tasks and started services.
 * The JVM-wide values the tests change are read into fields when JUnit builds each test instance
 * and put back in tearDown, and the SDK's executor only records tasks, so no SDK work runs unless
 * a test runs it.
 */
package com.zensavan

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.ui.main_screen.MainActivity
import java.time.Duration
import java.util.Locale
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog

/** MainActivity's start-up: locale, crash logger, install referrer, Facebook deferred link, info notification. */
@RunWith(RobolectricTestRunner::class)
class MainStartupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val referrerPrefs = app.getSharedPreferences(app.packageName + "referrer_pref", Context.MODE_PRIVATE)
    private val facebookExecutor = FacebookSdk.getExecutor()
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val locale = Locale.getDefault()
    private val facebookTasks = mutableListOf<Runnable>() // what the Facebook SDK was asked to run; never run (no network)

    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("emulated")
        // Each task the SDK hands over is appended to facebookTasks instead of being run.
        FacebookSdk.setExecutor { facebookTasks += it }
    }

    @After
    fun tearDown() {
        FacebookSdk.setExecutor(facebookExecutor)
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        Locale.setDefault(locale)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get().also { idle() }

    /**
     * Keeps tasks whose class is AppLinkData or nested in it, since nested class names start with
     * the outer class's name.
     */
    private fun linkFetches() = facebookTasks.filter { it.javaClass.name.startsWith(AppLinkData::class.java.name) }

    @Test
    fun appliesTheSavedLanguageAndLogsACrashBeforeHandingItOn() {
        // commit writes synchronously, so the language is saved before the activity reads it.
        prefs.edit().putString("currentLanguagePref", "de").commit()
        val handedOn = mutableListOf<Throwable>()
        // Stands for the platform handler that the app's logger is expected to wrap.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e }
        val main = start()
        assertEquals("de", main.resources.configuration.locales[0].language)

        val crash = IllegalStateException("boom")
        // Calling the installed handler directly must both log under "#CLEANER" and pass the same
        // throwable on exactly once.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf(crash), handedOn)
        assertTrue(ShadowLog.getLogsForTag("#CLEANER").any { "UNCAUGHT" in it.msg && "boom" in it.msg })
    }

    @Test
    fun storesTheInstallReferrerWhenThePlayServiceAnswers() {
        val vending = "com.android.vending"
        val service = ComponentName(vending, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = vending; versionCode = 80837300; applicationInfo = ApplicationInfo().apply { packageName = vending }
        })
        val bind = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(bind))
        // A bind to this component is answered by the stub, whose c returns the referrer bundle.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(bind).setComponent(service), service,
            object : IGetInstallReferrerService.Stub() { // the Play service's side of the library's own interface
                override fun c(args: Bundle) = bundleOf("install_referrer" to "utm_source=google-play&aff_id=42")
            })
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false) // as on a device: endConnection is no disconnect
        start()
        // The referrer lands in the separate package-named referrer file, not in the default
        // preferences.
        assertEquals("utm_source=google-play&aff_id=42", referrerPrefs.getString("key_install_referrer", null))
        assertTrue(prefs.getBoolean("is_ref_send_to_analytic", false)) // the aff_id went to the analytics
    }

    @Test
    fun storesTheFacebookLinkSoTheFetchStopsOnceRefAndUriAreSaved() {
        start()
        // single fails unless exactly one deferred-link fetch was queued.
        val fetch = linkFetches().single()
        // Reflection opens each field of the queued task and keeps the one CompletionHandler;
        // single fails on none or several.
        val handler = fetch.javaClass.declaredFields.map { it.isAccessible = true; it.get(fetch) }
            .filterIsInstance<AppLinkData.CompletionHandler>().single() // the callback MainActivity handed over
        val link = AppLinkData.createFromAlApplinkData(Intent().setData(Uri.parse("https://example.com/promo?aff_id=7"))
            .putExtra("al_applink_data", bundleOf("referer_data" to bundleOf("fb_ref" to "spring"))))
        // join waits for the callback to finish; idle then runs whatever it posted to the main
        // thread.
        thread { handler.onDeferredAppLinkDataFetched(link) }.join() // the SDK answers on its own thread
        idle()
        assertEquals("spring", referrerPrefs.getString("key_facebook_ref", null))
        assertEquals("https://example.com/promo?aff_id=7", referrerPrefs.getString("key_facebook_uri", null))

        // With ref and URI both saved, a second start must queue no fetch; clearing first leaves
        // only what that start queues.
        facebookTasks.clear()
        start()
        assertEquals(emptyList<Runnable>(), linkFetches())
    }

    @Test
    fun startsTheInfoNotificationOnlyWhileItsSettingIsOn() {
        // nextStartedService returns null once the queue is empty, which ends the sequence, and
        // each call drains the queue, so the second check sees only the second start.
        fun started() = generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == InfoNotificationService::class.java.name }.map { it.action }.toList()
        start()
        // With the setting never written, start-up is expected to start the service once with
        // action "START".
        assertEquals(listOf("START"), started())
        prefs.edit().putBoolean(app.getString(R.string.toggleInfoNotificationPref), false).commit()
        start()
        assertEquals(emptyList<String>(), started())
    }
}
