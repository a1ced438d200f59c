package app.elements

import android.content.SharedPreferences
import android.widget.CompoundButton
import app.settings.PersonalizedAdsSettingItem
import app.video.CleanerUtils
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/**
 * The settings switch "opt out of personalized ads": stores the checked state under the item's
 * key, and hands the choice to the consent SDK and to the ad requests (is_personalized).
 */
class PersonalizedAdsToggleListener(
    private val preferences: SharedPreferences,
    private val item: PersonalizedAdsSettingItem,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        preferences.edit().putBoolean(item.prefKey, isChecked).apply()
        val context = buttonView.context.applicationContext
        // Checked means opted out, so ads are then requested non-personalized.
        ConsentInformation.getInstance(context).consentStatus =
            if (isChecked) ConsentStatus.NON_PERSONALIZED else ConsentStatus.PERSONALIZED
        CleanerUtils.setPersonalized(context, !isChecked)
    }
}
