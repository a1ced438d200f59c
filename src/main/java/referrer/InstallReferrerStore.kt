package referrer

import android.content.SharedPreferences
import android.net.Uri
import java.net.URLDecoder

/**
 * Where the install came from: the Play install referrer (a query string such as
 * "utm_source=google-play&aff_id=42") and the Facebook deferred app link. MainActivity loads the
 * stored values into it at start; setReferrer and the Facebook callback store new ones.
 */
class InstallReferrerStore private constructor() {

    /** The app's "<package>referrer_pref" file, set by MainActivity. */
    var preferences: SharedPreferences? = null

    /** The install referrer's parameters. */
    var installReferrer: Map<String, String>? = null

    var facebookRef: String? = null
    var facebookUri: String? = null

    /** The campaign source for revenue reports: the referrer's utm_source. */
    val source: String
        get() = installReferrer?.get("utm_source") ?: "unknown"

    /** Splits a referrer query string into its decoded parameters; null for none. */
    fun parse(referrer: String?): Map<String, String>? {
        if (referrer.isNullOrEmpty()) return null
        return referrer.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    /** Keeps the referrer received from Play, in memory and in the preferences. */
    fun setReferrer(referrer: String) {
        installReferrer = parse(referrer)
        preferences?.edit()?.putString(KEY_INSTALL_REFERRER, referrer)?.apply()
    }

    /** Keeps the Facebook deferred link's ref and target URI, in memory and in the preferences. */
    fun setFacebookLink(ref: String?, uri: String?) {
        facebookRef = ref
        facebookUri = uri
        preferences?.edit()?.putString(KEY_FACEBOOK_REF, ref)?.putString(KEY_FACEBOOK_URI, uri)?.apply()
    }

    /** The affiliate id: "aff_id" of the install referrer, else of the Facebook link's URI. */
    fun affId(): String? =
        installReferrer?.get("aff_id")
            ?: facebookUri?.let { Uri.parse(it).getQueryParameter("aff_id") }

    companion object {
        // The keys MainActivity reads the stored values under.
        private const val KEY_INSTALL_REFERRER = "key_install_referrer"
        private const val KEY_FACEBOOK_REF = "key_facebook_ref"
        private const val KEY_FACEBOOK_URI = "key_facebook_uri"

        val instance: InstallReferrerStore by lazy { InstallReferrerStore() }
    }
}
