/*
 * UI-thread step posted by UiUpdateTask: shows the loader's interstitial when one is loaded and
 * the show flag is set, reports false to the listener when the flag is clear, and releases
 * showLock when nothing is loaded, so the worker's next acquire can go on.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdShowTask implements Runnable {

    public final AdLoader owner;
    public final boolean success;
    public final AdResultListener listener;
    public final AtomicBoolean adLoaded;

    public AdShowTask(AdLoader owner, boolean success, AdResultListener listener, AtomicBoolean adLoaded) {
        this.owner = owner;
        this.success = success;
        this.listener = listener;
        this.adLoaded = adLoaded;
    }

    @Override
    public final void run() {

        AdLoader loader = this.owner;
        boolean success = this.success;
        AdResultListener listener = this.listener;
        AtomicBoolean adLoaded = this.adLoaded;

        if (loader.interstitialAd != null) {
            if (success) {
                loader.interstitialAd.show(loader.activity);
            } else {
                listener.onAdResult(false);
            }
        } else {
            // No interstitial loaded: let the waiting loader thread continue
            loader.showLock.release();
        }

        // Set on every path; AdResultNotifier, posted later, reads this same flag.
        adLoaded.set(true);
    }
}
