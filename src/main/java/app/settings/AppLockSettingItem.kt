/*
 * Supplies the app-lock row's switch and no function view. The switch starts from the stored
 * boolean under prefKey, or true when nothing is stored. Changes go to a
 * NotificationToggleListener built with the context, the preferences and this item.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.zensavan.R

class AppLockSettingItem(context: Context?, prefKey: String, title: String,
                         summary: String) : SettingItem<View, View>(context, prefKey, title, summary) {
    override fun createActionView(): View? {
        val context = getContext()
        var switchCompat: SwitchCompat? = null
        if (context != null) {
            val inflater = LayoutInflater.from(getContext()!!)
            // Inflated without a parent, so it has no layout params until SettingsAdapter gives it
            // some.
            switchCompat = inflater.inflate(R.layout.switch_view, null, false) as SwitchCompat
            val preferences = PreferenceManager.getDefaultSharedPreferences(getContext()!!)
            val enabled = preferences.getBoolean(prefKey, true)
            switchCompat?.setChecked(enabled)
            val toggleListener = NotificationToggleListener(context, preferences, this)
            switchCompat?.setOnCheckedChangeListener(toggleListener)
        }

        return switchCompat
    }

    override fun createFunctionView(): View? {
        return null
    }

}
