package com.zensavan

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import androidx.work.Configuration
import app.home.scan.ViewBackgrounds
import app.reminder.ReminderScheduler
import com.facebook.FacebookSdk
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

/**
 * The application class. Its companion is how the rest of the app reaches the application context
 * and its own package name; the tree calls it under several names, all served here.
 * WorkManager takes its configuration from here, as the library's startup provider is not merged.
 */
class RedCleanerApp : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()

    override fun onCreate() {
        super.onCreate()
        instance = this
        FacebookSdk.sdkInitialize(this)
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build())
        ReminderScheduler().scheduleReminder()
    }

    companion object {
        lateinit var instance: RedCleanerApp
            private set

        fun instance(): RedCleanerApp = instance

        val app: RedCleanerApp get() = instance

        val appContext: Context get() = instance.applicationContext
        fun appContext(): Context = instance.applicationContext
        val context: Context get() = instance.applicationContext

        val packageName: String get() = instance.packageName
        val appPackageName: String get() = instance.packageName
        val ownPackageName: String get() = instance.packageName
        val ownPackage: String get() = instance.packageName
        val appPackage: String get() = instance.packageName
        val PACKAGE_NAME: String get() = instance.packageName
        val APP_PACKAGE_NAME: String get() = instance.packageName

        /** The Home page's cache-memory card calls the background helper under this name. */
        fun applyBackground(res: Int, view: View?) = ViewBackgrounds.setBackground(instance, res, view)
    }
}
