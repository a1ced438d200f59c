/*
 * Reacts to consent form events for the splash screen: shows the form once loaded and starts ads
 * when it closes or fails.
 */
package app.consent

import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.zensavan.ui.splash_screen.SplashActivity
import logging.DebugLog

class ConsentFormCallback(
    val activity: SplashActivity
) : ConsentFormListener() {
    override fun onConsentFormOpened() {

    }

    override fun onConsentFormLoaded() {
        activity.consentForm?.show()
    }

    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
        // Only PERSONALIZED enables personalized ads; any other status passes false.
        activity.initializeAds(consentStatus == ConsentStatus.PERSONALIZED)
    }

    override fun onConsentFormError(errorDescription: String) {
        DebugLog.tag("SplashActivity").e("Error loading consent form: %s", errorDescription)
        // A form error falls back to personalized ads.
        activity.initializeAds(true)
    }
}
