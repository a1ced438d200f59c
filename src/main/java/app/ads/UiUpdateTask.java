/*
 * Runnable with two unrelated jobs chosen by constructor. For the ad loader it waits up to 10
 * seconds for acquireLock, sleeps a random 0 to 1000 ms, posts AdShowTask to the UI thread,
 * returns acquireLock if taken, then blocks on showLock and posts AdResultNotifier with the shared
 * adLoaded flag. It blocks and waits on work it posts to the UI thread, so it has to run on
 * another thread. For the CytaRio fragment it adds or subtracts an element's size from the
 * selected total and refreshes the size label and clean button text.
 */
package app.ads;

import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.zensavan.R;

import callbacks.AdResultNotifier;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.elements.OptimizableElement;
import app.cytario.CytaRioFragment;
import logging.LogLevel;
import logging.Logger;
import app.video.CleanerUtils;
import app.video.FormattedSize;

public final class UiUpdateTask implements Runnable {

    public final Object owner;
    public final boolean positive;
    public final Object target;
    /**
     * 0 for the ad-showing job, 1 for the selection update; set only by the constructors.
     */
    public final int mode;

    public UiUpdateTask(AdLoader owner, boolean positive, AdResultListener target) {
        this.mode = 0;
        this.owner = owner;
        this.positive = positive;
        this.target = target;
    }

    public UiUpdateTask(CytaRioFragment owner, boolean positive, OptimizableElement target) {
        this.mode = 1;
        this.owner = owner;
        this.positive = positive;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AdLoader loader = (AdLoader) owner;
                boolean show = this.positive;
                AdResultListener listener = (AdResultListener) this.target;

                try {
                    AtomicBoolean adLoaded = new AtomicBoolean(false);
                    // Only a taken permit is released below: after 10 seconds this carries on
                    // without the permit.
                    boolean acquired = loader.acquireLock.tryAcquire(10L, TimeUnit.SECONDS);
                    // nextInt(1001) yields 0 to 1000 inclusive, so the delay is up to one second.
                    SystemClock.sleep(new Random().nextInt(1001));
                    loader.activity.runOnUiThread(new AdShowTask(loader, show, listener, adLoaded));
                    if (acquired) loader.acquireLock.release();
                    // Blocks until showLock has a permit, which AdShowTask gives back when no
                    // interstitial is loaded; the permit is returned right after the notifier is
                    // posted.
                    loader.showLock.acquire();
                    // Posted after AdShowTask, so on the UI thread's queue it runs after adLoaded
                    // has been set.
                    loader.activity.runOnUiThread(new AdResultNotifier(listener, adLoaded));
                    loader.showLock.release();
                } catch (InterruptedException e) {
                    Logger logger = Logger.INSTANCE;
                    synchronized (logger) {
                    }
                    // An interrupt during either semaphore wait is logged against the loader and
                    // ends the task without notifying the listener.
                    logger.logThrowable(loader, LogLevel.ERROR, e);
                    return;
                }
                return;
            }
            default: {
                CytaRioFragment fragment = (CytaRioFragment) owner;
                boolean selected = this.positive;
                OptimizableElement item = (OptimizableElement) this.target;

                // Add or subtract the element's size from the running total
                fragment.selectedBytes.set(fragment.selectedBytes.get() + (selected ? (item != null ? item.getSize() : 0) : -(item != null ? item.getSize() : 0)));
                FormattedSize size = CleanerUtils.formatSize(fragment.selectedBytes.get());
                TextView sizeLabel = fragment.sizeLabelView;

                // Locale.US keeps a dot as decimal separator, e.g. value 1.5 with unit MB shows as
                // 1.50 MB.
                String sizeText = String.format(Locale.US, "%.2f %s", size.value, size.unit);
                sizeLabel.setText(sizeText);

                Button cleanButton = fragment.getCleanButton();
                // The button text is the string resource filled with the adapter's current count
                // of selected elements.
                cleanButton.setText(fragment.getString(R.string.cytaRioButtonText, fragment.adapter.getSelectedElementCount()));
                return;
            }
        }
    }
}
