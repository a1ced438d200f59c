package app.applocker

import androidx.fragment.app.Fragment

/**
 * Implemented by the lock screen host (PasswordActivity). PatternLockFragment reports a matching
 * pattern through it.
 */
interface AppLockCallback {
    /** Called when a fragment attaches to the host, so the host can hand itself to it. */
    fun onFragmentAttached(fragment: Fragment)

    /** The drawn pattern matched the stored one. */
    fun onPasswordSuccess()
}
