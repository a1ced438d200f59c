package app.policy

import android.view.KeyEvent
import android.view.View

/**
 * The Back key on the policy page leaves it, as the back icon does: the page is popped from the
 * fragment manager that shows it when the key is released.
 */
class FragmentKeyListener(private val fragment: PrivacyTermsFragment) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP && fragment.isAdded) fragment.parentFragmentManager.popBackStack()
        return true
    }
}
