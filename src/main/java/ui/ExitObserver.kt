package ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

/**
 * Takes the answer of the "not finished yet" modal (OopsExitFragment): 0 (OK: clean, optimize) stays,
 * 1 (cancel) leaves. On a main page leaving closes the app; on a tool screen it pops the screen,
 * while the modal pops itself.
 */
class ExitObserver(private val fragment: Fragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        if (value != 1 || !fragment.isAdded) return
        if (fragment is MainFragment) {
            fragment.requireActivity().finish()
        } else {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
