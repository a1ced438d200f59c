/*
 * Applies a chosen language when a dialog button is clicked. It stores the option's code in the
 * default shared preferences under "currentLanguagePref", makes it the default locale, and writes
 * it into the context's resource configuration. It then restarts the screen. The context given at
 * construction must be a MainActivity, because the click casts it to one before finishing and
 * relaunching it with its own intent.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.zensavan.ui.main_screen.MainActivity;

import java.util.Locale;

public final class LanguageChangeListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final LanguageSettingItem.LanguageOption selectedLanguage;

    public LanguageChangeListener(Context context, LanguageSettingItem.LanguageOption languageOption) {
        this.context = context;
        this.selectedLanguage = languageOption;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Context context2 = this.context;
        LanguageSettingItem.LanguageOption languageOption = this.selectedLanguage;

        String selectedLanguageCode = languageOption.getCode();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context2);

        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putString("currentLanguagePref", selectedLanguageCode);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the restarted activity already sees the new code.
        editor.apply();

        Locale locale2;

        Resources resources;
        Configuration configuration;
        // API 24 and up sets the locale through setLocale. Older versions write the locale field.
        // Both then call updateConfiguration.
        if (Build.VERSION.SDK_INT >= 24) {
            // The code is used as a language alone, so the locale has no country or variant.
            Locale locale = new Locale(selectedLanguageCode);
            Locale.setDefault(locale);

            Configuration configuration2 = context2.getResources().getConfiguration();
            configuration2.setLocale(locale);
            // Layout direction follows the locale, so a right-to-left language flips the layout.
            configuration2.setLayoutDirection(locale);

            // This changes the configuration of this context's resources in place; views already
            // on screen keep their old text, which is why the activity is restarted below.
            context2.getResources().updateConfiguration(configuration2, context2.getResources().getDisplayMetrics());
        } else {
            locale2 = new Locale(selectedLanguageCode);
            Locale.setDefault(locale2);

            resources = context2.getResources();

            configuration = resources.getConfiguration();

            configuration.locale = locale2;
            configuration.setLayoutDirection(locale2);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        // Throws ClassCastException if the context passed to the constructor is not a
        // MainActivity.
        Activity activity = (MainActivity) context2;
        Intent intent = activity.getIntent();
        // Finishing and then starting the same intent recreates the screen, so its views inflate
        // again with the new locale.
        activity.finish();
        activity.startActivity(intent);
    }
}
