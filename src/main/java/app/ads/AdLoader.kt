package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.dispatch2.MultiTypeHandler
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import logging.DebugLog
import com.google.android.gms.ads.AdLoader as NativeAdRequestLoader

/**
 * Loads and shows the ads of one placement: an app-open ad for ON_START, an interstitial for the
 * other full-screen placements, and native ads on request. Requests follow the stored consent
 * choice ("is_personalized"). Whatever the outcome, including no fill, the result listener is
 * told, so a flow that waits for an ad goes on.
 */
class AdLoader(private val context: Context, @JvmField val placement: AdPlacement) {

    @JvmField
    val activity: Activity? = context as? Activity

    @JvmField
    var interstitialAd: InterstitialAd? = null

    /** The last native ad loaded through this loader; it is handed on to the result screens. */
    @JvmField
    var nativeAd: NativeAd? = null

    val ad: NativeAd?
        get() = nativeAd

    /** Held while a full-screen ad loads; a show attempt waits for it (UiUpdateTask). */
    @JvmField
    val acquireLock = java.util.concurrent.Semaphore(1)

    /** Released when a show attempt is over: at once with no ad, or when the shown ad closes. */
    @JvmField
    val showLock = java.util.concurrent.Semaphore(0)

    private var request: AdRequest? = null
    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    /** Outcome of the last full-screen load; null until one has ended. */
    private var loaded: Boolean? = null
    private var resumed = false
    private var showWhenLoaded = false
    private var resultListener: AdResultListener? = null

    /** Builds the ad request: non-personalized ads ("npa") when the user opted out. */
    fun prepare() {
        val extras = Bundle()
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_personalized", true)) {
            extras.putString("npa", "1")
        }
        request = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
    }

    fun initialize() = prepare()

    /** Prepares the request and starts loading the placement's full-screen ad. */
    fun create() {
        prepare()
        load()
    }

    /** The loader's host is in the foreground: a loaded ad may now be shown. */
    fun resume() {
        resumed = true
        deliverResult()
    }

    /**
     * The listener is told once, when the load has ended: after the loaded ad was shown and closed
     * (true), or at once when there is no ad to show (false).
     */
    fun setListener(showWhenLoaded: Boolean, listener: AdResultListener) {
        this.showWhenLoaded = showWhenLoaded
        resultListener = listener
        deliverResult()
    }

    /** Starts loading the placement's full-screen ad, unless one is loading already. */
    fun load() {
        if (placement.adUnitId.isEmpty()) {
            loaded = false
            deliverResult()
            return
        }
        if (loading || !acquireLock.tryAcquire()) return
        loading = true
        if (placement == AdPlacement.ON_START) {
            AppOpenAd.load(context, placement.adUnitId, adRequest(), object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loadEnded(true)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    DebugLog.tag(TAG).d("%s: %s", placement, loadAdError.message)
                    loadEnded(false)
                }
            })
        } else {
            InterstitialAd.load(context, placement.adUnitId, adRequest(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    ad.setOnPaidEventListener(MultiTypeHandler(this@AdLoader))
                    ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialAd = null
                            showLock.release()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            interstitialAd = null
                            showLock.release()
                        }
                    })
                    interstitialAd = ad
                    loadEnded(true)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    DebugLog.tag(TAG).d("%s: %s", placement, loadAdError.message)
                    loadEnded(false)
                }
            })
        }
    }

    /**
     * Shows the interstitial from a background thread (UiUpdateTask), which tells the listener when
     * the attempt is over. Returns null, and tells nobody, when there is no ad and none is loading.
     */
    fun show(positive: Boolean, listener: AdResultListener): Thread? {
        if (activity == null || (interstitialAd == null && !loading)) return null
        showLock.drainPermits()
        return Thread(UiUpdateTask(this, positive, listener)).apply { start() }
    }

    /** Loads a native ad for the placement; NativeAdBinder keeps it here, then the listener gets it. */
    fun loadNative(nativePlacement: AdPlacement, listener: NativeAd.OnNativeAdLoadedListener?) {
        if (nativePlacement.adUnitId.isEmpty()) return
        val binder = NativeAdBinder(this)
        NativeAdRequestLoader.Builder(context, nativePlacement.adUnitId)
            .forNativeAd { ad ->
                binder.onNativeAdLoaded(ad)
                listener?.onNativeAdLoaded(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    DebugLog.tag(TAG).d("%s: %s", nativePlacement, loadAdError.message)
                }
            })
            .build()
            .loadAd(adRequest())
    }

    fun loadAd(nativePlacement: AdPlacement, listener: NativeAd.OnNativeAdLoadedListener?) =
        loadNative(nativePlacement, listener)

    fun registerNativeListener(nativePlacement: AdPlacement, listener: NativeAd.OnNativeAdLoadedListener) =
        loadNative(nativePlacement, listener)

    /** Drops the ads and the listener. A native ad handed on stays with its new owner, who destroys it. */
    fun destroy() {
        nativeAd = null
        interstitialAd = null
        appOpenAd = null
        resultListener = null
    }

    fun release() = destroy()

    private fun adRequest(): AdRequest = request ?: run {
        prepare()
        request!!
    }

    private fun loadEnded(success: Boolean) {
        loading = false
        loaded = success
        acquireLock.release()
        deliverResult()
    }

    private fun deliverResult() {
        val listener = resultListener ?: return
        val success = loaded ?: return
        val ad = appOpenAd
        val host = activity
        if (success && ad != null && host != null && showWhenLoaded) {
            if (!resumed) return
            resultListener = null
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    listener.onAdResult(true)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                    listener.onAdResult(false)
                }
            })
            ad.show(host)
        } else {
            resultListener = null
            listener.onAdResult(false)
        }
    }

    companion object {
        private const val TAG = "AdLoader"
    }
}
