/*
 * Shows the splash animation, asks for ad consent status and then moves on to the main screen.
 * Consent results go to a ConsentInfoCallback that holds this activity. initializeAds stores the
 * personalization choice and starts the ads SDK and the start-up ad loader. The activity leaves in
 * two places, each calling finish and then openMainScreen: a resume with navigationPending set, or
 * a permission result with code 1001.
 */
package com.zensavan.ui.splash_screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ads.AdLoader
import app.ads.AdPlacement
import app.consent.ConsentInfoCallback
import consent.ConsentInitListener
import app.dispatch2.MultiTypeHandler
import app.navigation.ToolShortcut
import app.video.CleanerUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.ads.MobileAds
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.ui.main_screen.MainActivity
import np.Guard
import ui.LocaleActivity

class SplashActivity : LocaleActivity() {

    var consentForm: ConsentForm? = null

    var navigationPending = false

    /**
     * The personalization flag is stored before the SDK starts. The ON_START loader is then
     * created and resumed, and a MultiTypeHandler is attached to it.
     */
    fun initializeAds(adPersonalized: Boolean) {
        val context = RedCleanerApp.appContext()

        CleanerUtils.setPersonalized(context, adPersonalized)

        // Initializes the Google Mobile Ads SDK.
        MobileAds.initialize(this, ConsentInitListener)

        val adLoader = AdLoader(this, AdPlacement.ON_START)

        adLoader.create()
        adLoader.resume()
        adLoader.setListener(true, MultiTypeHandler(this))
    }

    /**
     * Only the seven notification actions listed are passed on, as the action of the MainActivity
     * intent; the shortcut value serves only as the match check. Example: the battery saver action
     * starts MainActivity with that action, while a launch with no action or any other action
     * starts it with none.
     */
    fun openMainScreen() {
        val intent = Intent(this, MainActivity::class.java)

        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION

        val dataIntent = this.intent

        if (dataIntent != null) {
            val actionType = dataIntent.action

            if (actionType != null) {
                val shortcut = when (actionType) {
                    "zensavan.junk_notification_action_type" -> ToolShortcut.OPEN_JUNK_CLEANER
                    "zensavan.speed_booster_notification_action_type" -> ToolShortcut.OPEN_SPEED_BOOSTER
                    "zensavan.cpu_cooler_notification_action_type" -> ToolShortcut.OPEN_CPU_COOLER
                    "zensavan.large_files_notification_action_type" -> ToolShortcut.OPEN_LARGE_FILES
                    "zensavan.duplicated_photos_notification_action_type" -> ToolShortcut.OPEN_DUPLICATED_PHOTOS
                    "zensavan.battery_saver_notification_action_type" -> ToolShortcut.OPEN_BATTERY_SAVER
                    "zensavan.clear_notifications_action_type" -> ToolShortcut.OPEN_NOTIFICATION_CLEANER
                    else -> null
                }

                if (shortcut != null) {
                    intent.action = actionType
                }
            }
        }

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

            Guard.show()

            super.onCreate(savedInstanceState)

            setContentView(R.layout.splash_screen_activity)

            // Hide navigation bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            val animIcon = findViewById<LottieAnimationView>(R.id.animIcon)

            animIcon.setRenderMode(RenderMode.AUTOMATIC)
            animIcon.loop(true)

            val ctx = RedCleanerApp.appContext()

            val consentInformation = ConsentInformation.getInstance(ctx)

            // The publisher id comes from resources and is the only id in the request.
            val publisherIds = arrayOf(getString(R.string.ad_pub_id))

            consentInformation.requestConsentInfoUpdate(publisherIds, ConsentInfoCallback(this))

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1001 leads on. openMainScreen still works after finish, because finish
        // only schedules the close.
        if (requestCode == 1001) {
            finish()

            openMainScreen()

            return
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // When the flag is set, each resume closes the splash and opens the main screen in the
        // same way.
        if (navigationPending) {
            finish()

            openMainScreen()
        }
    }

    companion object {

        const val defaultCode = 0

    }

}
