package consent

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import logging.DebugLog

/** Told when the ads SDK has started; the splash does not wait for it, so it only logs. */
object ConsentInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        DebugLog.tag("SplashActivity").d("Mobile ads initialized")
    }
}
