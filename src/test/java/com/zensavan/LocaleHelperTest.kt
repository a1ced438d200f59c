package com.zensavan

import androidx.preference.PreferenceManager
import app.video.LocaleHelper
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocaleHelperTest {
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun loadLanguageContextGivesTheSavedLanguage() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("currentLanguagePref", "de").commit()

        val localized = LocaleHelper.loadLanguageContext(app)

        assertEquals("de", localized.resources.configuration.locales[0].language)
        assertEquals("de", Locale.getDefault().language)
    }
}
