/*
 * Base activity whose base context carries the saved app language, so its resources load in that
 * locale.
 */
package ui

import android.content.Context
import app.video.LocaleHelper
import androidx.appcompat.app.AppCompatActivity

open class LocaleActivity: AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.loadLanguageContext(newBase))
    }

}
