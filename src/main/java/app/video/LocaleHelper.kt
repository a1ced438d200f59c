/*
 * Applies a persisted app language to a Context. loadLanguageContext picks the saved language,
 * falling back to the device language. setAppLanguage stores that language, sets the JVM default
 * Locale and returns a Context whose resources use it.
 */
package app.video

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {

    fun loadLanguageContext(base: Context): Context {
        val language = Locale.getDefault().language
        // Because setAppLanguage saves its argument, every load writes the chosen language back to
        // preferences.
        return setAppLanguage(base, getSavedLanguage(base, language))
    }

    fun getSavedLanguage(base: Context, defaultValue: String): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(base)
        return sp.getString("currentLanguagePref", defaultValue) ?: defaultValue
    }

    fun setAppLanguage(context: Context, language: String): Context {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        editor.putString("currentLanguagePref", language)
        editor.apply()
        var contextLocalized: Context = context
        // From API 24 a new configuration context is returned; older versions update the given
        // context's resources in place and return that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val configuration: Configuration = context.resources.configuration
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)
            contextLocalized = context.createConfigurationContext(configuration)
        } else {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = resources.configuration
            configuration.locale = locale
            configuration.setLayoutDirection(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        return contextLocalized
    }

}
