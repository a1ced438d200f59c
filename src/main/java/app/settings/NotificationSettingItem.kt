/*
 * Supplies the information-notification row: an action switch for the boolean under prefKey, and a
 * function view holding a titled button and a second switch for periodic notifications. Both
 * switches start checked when nothing is stored. Unlike the other items, this one is built with
 * the fragment, so fragmentRef holds it. The button passes this item to a BackClickListener.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.applocker.BackClickListener
import app.clean.ui.CleanToggleListener
import com.zensavan.R
import com.zensavan.RedCleanerApp

class NotificationSettingItem(fragment: Fragment, context: Context, prefKey: String, title: String,
                              summary: String) : SettingItem<View, LinearLayout>(fragment, context, prefKey, title, summary) {
    override fun createActionView(): View? {
        val context = getContext()
        var switchCompat: SwitchCompat? = null
        if (context != null) {
            val inflater = LayoutInflater.from(context)
            switchCompat = inflater.inflate(R.layout.switch_view, null, false) as SwitchCompat
            // Preferences come from the application context here, while the function view reads
            // them through the item's context. Both resolve to the app's default shared
            // preferences.
            val preferences = PreferenceManager.getDefaultSharedPreferences(RedCleanerApp.appContext())
            val enabled = preferences.getBoolean(prefKey, true)
            switchCompat?.setChecked(enabled)
            val toggleListener = NotificationToggleListener(context, preferences, this)
            switchCompat?.setOnCheckedChangeListener(toggleListener)
        }
        return switchCompat
    }

    override fun createFunctionView(): LinearLayout? {
        val context = getContext()
        var layout: LinearLayout? = null
        if (context != null) {
            val inflater = LayoutInflater.from(context)
            // The layout must contain settingTitle, settingsActionButton, secondTitle and
            // secondSwitchCompat. The lookups below assume each one is present.
            layout = inflater.inflate(R.layout.setting_item_with_button, null, false) as LinearLayout
            val firstTitle = layout.findViewById<TextView>(R.id.settingTitle)
            firstTitle.text = context.getString(R.string.settingsCustomizationNotifTitle)
            val button = layout.findViewById<Button>(R.id.settingsActionButton)
            button.text = context.getString(R.string.settingsCustomizationNotifButton)
            button.setOnClickListener(BackClickListener(this))

            val periodicPreferences = PreferenceManager.getDefaultSharedPreferences(getContext()!!)
            val secondTitle = layout.findViewById<TextView>(R.id.secondTitle)
            secondTitle.text = context.getString(R.string.periodic_notifications)
            val periodicSwitchCompat = layout.findViewById<SwitchCompat>(R.id.secondSwitchCompat)
            // The periodic switch uses a fixed key rather than prefKey, and its changes go to a
            // CleanToggleListener that holds only the preferences.
            val periodicNotificationEnabled = periodicPreferences.getBoolean("periodic_notif_show_message", true)
            periodicSwitchCompat.isChecked = periodicNotificationEnabled
            val periodicToggleListener = CleanToggleListener(periodicPreferences)
            periodicSwitchCompat.setOnCheckedChangeListener(periodicToggleListener)
        }
        return layout
    }


}
