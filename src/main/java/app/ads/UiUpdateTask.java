package app.ads;

import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensavan.R;

import callbacks.AdResultNotifier;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.elements.OptimizableElement;
import app.elements.ElementAdapter;
import app.cytario.CytaRioFragment;
import logging.LogLevel;
import logging.Logger;
import app.video.CleanerUtils;
import app.video.FormattedSize;

/**
 * The constructor used fixes the mode. Mode 0 runs an interstitial attempt from a background
 * thread. Mode 1 updates the speed booster totals and must run on the UI thread, since it touches
 * views.
 */
public final class UiUpdateTask implements Runnable {

    public final Object owner;
    public final boolean positive;
    public final Object target;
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
                AdLoader tmp = (AdLoader) owner;
                boolean revenue = this.positive;
                AdResultListener listener = (AdResultListener) this.target;

                // This must not run on the UI thread: it sleeps and blocks on showLock while the
                // posted tasks run there.
                try {
                    AtomicBoolean isADLoaded = new AtomicBoolean(false);
                    // Only a taken permit is released below: after 10 seconds this carries on
                    // without the permit.
                    boolean acquired = tmp.acquireLock.tryAcquire(10L, TimeUnit.SECONDS);
                    // Random delay of 0 to 1000 ms inclusive.
                    SystemClock.sleep(new Random().nextInt(1001));
                    tmp.activity.runOnUiThread(new AdShowTask(tmp, revenue, listener, isADLoaded));
                    if (acquired) tmp.acquireLock.release();
                    // Blocks until showLock is released. AdShowTask releases it only when no
                    // interstitial is loaded, so the result is posted after the show attempt.
                    tmp.showLock.acquire();
                    tmp.activity.runOnUiThread(new AdResultNotifier(listener, isADLoaded));
                    tmp.showLock.release();
                } catch (InterruptedException e) {
                    Logger tmp2 = Logger.INSTANCE;
                    synchronized (tmp2) {
                    }
                    tmp2.logThrowable(tmp, LogLevel.ERROR, e);
                    // On interrupt the result notifier is never posted.
                    return;
                }
                return;
            }
            default: {
                CytaRioFragment tmp = (CytaRioFragment) owner;
                boolean revenue = this.positive;
                OptimizableElement item = (OptimizableElement) this.target;
                // A null item changes the total by 0.
                int i2 = CytaRioFragment.DEFAULT_INDEX;

                // Add or subtract the element's size from the running total
                tmp.selectedBytes.set(tmp.selectedBytes.get() + (revenue ? (item != null ? item.getSize() : 0) : -(item != null ? item.getSize() : 0)));
                FormattedSize size = CleanerUtils.formatSize(tmp.selectedBytes.get());
                TextView txt = tmp.sizeLabelView;

                // Locale.US keeps a dot as the decimal separator, so value 1.5 with unit "MB"
                // gives "1.50 MB" in any device locale.
                String str = String.format(Locale.US, "%.2f %s", Arrays.copyOf(new Object[]{size.value, size.unit}, 2));
                txt.setText(str);

                Button cleanButton = tmp.getCleanButton();
                RecyclerView.Adapter adapter = tmp.adapter;
                // The button label shows the adapter's current selection count.
                cleanButton.setText(tmp.getString(R.string.cytaRioButtonText, ((ElementAdapter) adapter).getSelectedElementCount()));
                return;
            }
        }
    }
}
