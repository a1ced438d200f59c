package app.applocker

import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal

/**
 * Listens for a fingerprint on the lock screen and reports the outcome to a Callback.
 * startListening may be called again after cancelListening.
 */
class FingerprintHelper {
    private var fingerprintManager: FingerprintManagerCompat? = null
    private var cancellationSignal: CancellationSignal? = null

    interface Callback {
        fun onFingerprintSuccess()
        /** A finger was read but not recognised; the sensor keeps listening. */
        fun onVerificationFailed()
        /** The sensor stopped with an error (also after cancelListening). */
        fun onFingerprintError(errorMessage: CharSequence?)
    }

    fun init(context: Context) {
        fingerprintManager = FingerprintManagerCompat.from(context)
    }

    fun startListening(callback: Callback) {
        val signal = CancellationSignal()
        cancellationSignal = signal
        fingerprintManager?.authenticate(null, 0, signal, object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                callback.onFingerprintSuccess()
            }

            override fun onAuthenticationFailed() {
                callback.onVerificationFailed()
            }

            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                callback.onFingerprintError(errString)
            }
        }, null)
    }

    fun cancelListening() {
        cancellationSignal?.cancel()
        cancellationSignal = null
    }
}
