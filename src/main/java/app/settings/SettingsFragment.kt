/*
 * Builds the settings screen: a back icon wired to BackClickListener and a vertical list of
 * setting items created here. List order is screen order: language, information notifications, app
 * lock, and then personalized ads. The ads row appears only when the consent SDK reports the
 * request location as in the EEA or unknown. With no context attached, the list stays empty.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.applocker.BackClickListener
import com.google.ads.consent.ConsentInformation
import com.zensavan.R
import com.zensavan.RedCleanerApp

class SettingsFragment : Fragment() {
    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView() is the view just passed in, because onCreateView has already returned it.
        val ivBackIcon = requireView().findViewById<AppCompatImageView>(R.id.ivBackIcon)
        ivBackIcon.setOnClickListener(BackClickListener(this))
        val settingsAdapter = SettingsAdapter()
        val ctx = context
        val settings = mutableListOf<SettingItem<*,*>>()
        if (ctx != null) {
            // Each item gets a preference key, a group string as its title and a setting name as
            // its summary. SettingsAdapter shows the title as the group heading and the summary as
            // the row title.
            val languagePrefKey = ctx.getString(R.string.languagePref)
            val languageGroup = ctx.getString(R.string.languageSettingsCategoryTitle)
            val languageTitle = ctx.getString(R.string.languageSettingTitle)
            settings.add(
                    LanguageSettingItem(ctx,
                    languagePrefKey, languageGroup, languageTitle)
            )
            val infoNotifPref = ctx.getString(R.string.toggleInfoNotificationPref)
            val infoNotifGroup = ctx.getString(R.string.infoNotifSettingsCategoryTitle)
            val infoNotifTitle = ctx.getString(R.string.infoNotifToggleSettingTitle)
            settings.add(NotificationSettingItem(this, ctx,
                    infoNotifPref, infoNotifGroup, infoNotifTitle))
            val appLockerPref = ctx.getString(R.string.toggleAppLockerPref)
            val appLockerGroup = ctx.getString(R.string.appLockerTitle)
            val appLockerTitle = ctx.getString(R.string.app_lock)
            settings.add(
                    AppLockSettingItem(ctx,
                    appLockerPref, appLockerGroup, appLockerTitle)
            )
            // Asked through the consent SDK's shared instance with the application context. When
            // the location is known to be outside the EEA, the ads row is left out.
            val inEeaOrUnknown = ConsentInformation.getInstance(RedCleanerApp.appContext())
                    .isRequestLocationInEeaOrUnknown
            if (inEeaOrUnknown) {
                val personalizedAdsPref = ctx.getString(R.string.togglePersonalizedAdsPref)
                val adsGroup = ctx.getString(R.string.ads_settings)
                val adsTitle = ctx.getString(R.string.opt_out_personalized_ads)
                settings.add(PersonalizedAdsSettingItem(ctx,
                        personalizedAdsPref, adsGroup, adsTitle))
            }
        }

        // Items are added before the adapter is attached, so the first layout already sees every
        // row.
        settingsAdapter.items.addAll(settings)
        settingsAdapter.notifyDataSetChanged()
        val recyclerView = view.findViewById<RecyclerView>(R.id.settingsList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = settingsAdapter
    }
}
