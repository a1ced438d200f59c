package applinks

import android.app.Activity
import com.facebook.applinks.AppLinkData
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import referrer.InstallReferrerStore

/**
 * Receives the Facebook deferred app link (on a background thread). On the UI thread it stores the
 * link's ref and target URI and, when the link carries an affiliate id, reports it like the install
 * referrer's (Yandex event "aff_id=<id>" and the Firebase user property).
 */
class FacebookAppLinkCallback(
    private val store: InstallReferrerStore,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val activity: Activity
) : AppLinkData.CompletionHandler {

    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        if (appLinkData == null) return
        activity.runOnUiThread {
            store.setFacebookLink(appLinkData.ref, appLinkData.targetUri?.toString())
            store.affId()?.let { affId ->
                YandexMetrica.reportEvent("aff_id=$affId")
                firebaseAnalytics.setUserProperty("aff_id", affId)
            }
        }
    }
}
