package app.consent

import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.zensavan.ui.splash_screen.SplashActivity

class ConsentFormCallback(
    val activity: SplashActivity
) : ConsentFormListener() {
    override fun d() {

    }

    override fun c() {
        activity.consentForm?.h()
    }

    /**
     * Passes true only for PERSONALIZED; any other status at close passes false.
     */
    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
        activity.initializeAds(consentStatus == ConsentStatus.PERSONALIZED)
    }

    /**
     * A form error still starts ads, passing true, so startup is never left waiting.
     */
    override fun onConsentFormError(errorDescription: String) {
        ec.a_2.a("SplashActivity").b("Error loading consent form: %s", errorDescription)
        activity.initializeAds(true)
    }
}
