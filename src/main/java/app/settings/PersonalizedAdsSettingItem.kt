/*
 * Supplies the personalized-ads row's switch and no function view. Changes go to a
 * PersonalizedAdsToggleListener built with the preferences and this item.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import app.elements.PersonalizedAdsToggleListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.zensavan.R
import com.zensavan.RedCleanerApp

class PersonalizedAdsSettingItem(context: Context?, prefKey: String, title: String,
                                 summary: String) : SettingItem<View, View>(context, prefKey, title, summary) {
    override fun createActionView(): View? {
        val context = getContext()
        var switchCompat: SwitchCompat? = null
        if (context != null) {
            val inflater = LayoutInflater.from(getContext()!!)
            switchCompat = inflater.inflate(R.layout.switch_view, null, false) as SwitchCompat
            val preferences = PreferenceManager.getDefaultSharedPreferences(getContext()!!)
            val status = ConsentInformation.getInstance(RedCleanerApp.appContext()).consentStatus
            // With nothing stored, the switch follows the consent SDK: it is checked for any
            // status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN, and unchecked
            // for PERSONALIZED. Once a value is stored under prefKey, that value is used instead.
            val enabled = preferences.getBoolean(prefKey, status != ConsentStatus.PERSONALIZED)
            switchCompat?.setChecked(enabled)
            val toggleListener = PersonalizedAdsToggleListener(preferences, this)
            switchCompat?.setOnCheckedChangeListener(toggleListener)
        }

        return switchCompat
    }

    override fun createFunctionView(): View? {
        return null
    }
}
