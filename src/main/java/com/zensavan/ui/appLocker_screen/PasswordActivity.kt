/*
 * Shows a pattern lock screen and, where the device supports it, listens for a fingerprint. Either
 * success launches the package named in the "calling_app" extra. The activity registers itself as
 * the pattern fragment's callback when the fragment attaches. From API 23 it starts a
 * FingerprintHelper when the keyguard is secure and fingerprints are enrolled, and it cancels that
 * helper in onDestroy.
 */
package com.zensavan.ui.appLocker_screen

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment
import app.applocker.AppLockCallback
import app.applocker.FingerprintHelper
import app.applocker.PatternLockFragment
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.infoNotification.ServiceAction
import logging.LogLevel
import logging.Logger
import np.u781

class PasswordActivity : AppCompatActivity(), FingerprintHelper.Callback, AppLockCallback {
	/**
	 * Stays null unless fingerprint listening started without error, so the calls in onDestroy
	 * become no-ops.
	 */
	private var fingerprintHelper: FingerprintHelper? = null

	override fun onFragmentAttached(fragment: Fragment) {
		if (fragment is PatternLockFragment) {
			fragment.callback = this
		}
	}

	/**
	 * Shared by the pattern and fingerprint success paths. It does nothing unless the intent
	 * carries a non-empty "calling_app" package.
	 */
	private fun launchCallingApp() {
		if (intent != null) {
			val targetPackage = intent.getStringExtra("calling_app")

			if (!targetPackage.isNullOrEmpty()) {
				// The service marks the app unlocked only now, after the pattern or fingerprint.
				val context = applicationContext
				if (CleanerUtils.isServiceRunning(context, InfoNotificationService::class.java)) {
					CleanerUtils.startInfoNotification(context, ServiceAction.UNBLOCK_CLEAN)
				}
				// A package with no launch intent is skipped, but the activity still finishes.
				packageManager.getLaunchIntentForPackage(targetPackage)?.let { startActivity(it) }
				finish()
			}
		}
	}

	override fun onFingerprintSuccess() {
		launchCallingApp()
	}

	/**
	 * A failed attempt keeps the lock screen open with no other action.
	 */
	override fun onVerificationFailed() {}

	override fun onPasswordSuccess() {
		launchCallingApp()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		u781.show()
		super.onCreate(savedInstanceState)
		setContentView(R.layout.password_activity)
		// Hands this activity to the pattern fragment as its unlock callback.
		supportFragmentManager.addFragmentOnAttachListener { _, fragment -> onFragmentAttached(fragment) }

		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and the attach listener wires it again.
		if (savedInstanceState == null) {
			supportFragmentManager
				.beginTransaction()
				.add(R.id.container, PatternLockFragment())
				.commit()
		}

		val context = applicationContext

		// Fingerprint use needs API 23, a secure keyguard, hardware, and at least one enrolled
		// fingerprint. Otherwise only the pattern unlocks.
		if (Build.VERSION.SDK_INT >= 23) {
			val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
			val fingerprintManager = FingerprintManagerCompat.from(context)

			if (keyguardManager.isKeyguardSecure
				&& fingerprintManager.isHardwareDetected
				&& fingerprintManager.hasEnrolledFingerprints()
			) {
				fingerprintHelper = FingerprintHelper()

				try {
					fingerprintHelper?.apply {
						init(context)
						startListening(this@PasswordActivity)
					}
				} catch (e: RuntimeException) {
					Logger.logFrom(this, LogLevel.ERROR, e.message)
					fingerprintHelper = null
				}
			}
		}
	}

	override fun onDestroy() {
		if (Build.VERSION.SDK_INT >= 23) {
			fingerprintHelper?.cancelListening()
			fingerprintHelper = null
		}

		super.onDestroy()
	}

	/**
	 * Errors are only logged, and the pattern stays usable.
	 */
	override fun onFingerprintError(errorMessage: CharSequence?) {
		if (!TextUtils.isEmpty(errorMessage)) {
			Logger.logFrom(this, LogLevel.ERROR, errorMessage.toString())
		} else {
			Logger.logFrom(this, LogLevel.ERROR, "Unknown error (fingerprint recognition)")
		}
	}

	/**
	 * Back is ignored, so the screen closes only through a successful unlock.
	 */
	override fun onBackPressed() {}
}
