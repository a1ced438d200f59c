/*
 * Decides how ads are initialized once consent information is updated. Outside the EEA ads start
 * personalized; inside it a stored choice maps directly to personalized or not, and an unknown
 * status builds and loads a consent form whose ConsentFormCallback takes over. A failed update
 * also starts personalized ads.
 */
package app.consent

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.zensavan.RedCleanerApp
import com.zensavan.ui.splash_screen.SplashActivity
import logging.DebugLog
import java.net.MalformedURLException
import java.net.URL

class ConsentInfoCallback(val activity: SplashActivity) : ConsentInfoUpdateListener {

    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        // User's consent status successfully updated.
        if (ConsentInformation.getInstance(RedCleanerApp.appContext).isRequestLocationInEeaOrUnknown) {
            when (consentStatus) {
                ConsentStatus.PERSONALIZED -> {
                    activity.initializeAds(true)
                }
                ConsentStatus.NON_PERSONALIZED -> {
                    activity.initializeAds(false)
                }
                ConsentStatus.UNKNOWN -> {
                    // A URL that fails to parse skips the form and starts non-personalized ads.
                    var privacyUrl: URL
                    try {
                        privacyUrl = URL("https://policy.example/privacy")
                    } catch (e: MalformedURLException) {

                        // Privacy policy url is invalid.
                        DebugLog.tag("SplashActivity").e(e, "Error processing privacy policy url")
                        // Continue showing ads
                        activity.initializeAds(false)
                        return
                    }

                    // The form offers both personalized and non-personalized options; it is stored
                    // on the activity because ConsentFormCallback shows it after loading.
                    val builder: ConsentForm.Builder = ConsentForm.Builder(activity, privacyUrl)
                    builder.withListener(ConsentFormCallback(activity))
                    builder.withPersonalizedAdsOption()
                    builder.withNonPersonalizedAdsOption()
                    activity.consentForm = builder.build()
                    // This branch does not start ads itself; ConsentFormCallback does once the
                    // form loads, closes or fails.
                    activity.consentForm!!.load()
                }
            }
        } else {
            // Users are not in the European Union, show normal ads.
            DebugLog.tag("SplashActivity").d("Not in EU, displaying normal ads")
            activity.initializeAds(true)
        }
    }

    override fun onFailedToUpdateConsentInfo(errorDescription: String) {
        // User's consent status failed to update.
        DebugLog.tag("SplashActivity").d("onFailedToUpdateConsentInfo = %s", errorDescription)
        activity.initializeAds(true)
    }

}
