package ui

import android.content.Context
import app.video.LocaleHelper
import f.h_2

open class LocaleActivity: h_2() {

    /**
     * Every activity inheriting this resolves resources in the language LocaleHelper saved.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.loadLanguageContext(newBase))
    }

}
