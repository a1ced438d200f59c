package callbacks

import app.ads.AdResultListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Posted to the UI thread once a show attempt is over; hands the attempt's outcome to the listener.
 */
class AdResultNotifier(
    private val listener: AdResultListener,
    private val adLoaded: AtomicBoolean
) : Runnable {
    override fun run() {
        listener.onAdResult(adLoaded.get())
    }
}
