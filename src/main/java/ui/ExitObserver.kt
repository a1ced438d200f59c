package ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

/**
 * Takes the answer of the "not finished yet" modal (OopsExitFragment): 0 (OK: clean, optimize) stays,
 * 1 (cancel) leaves. On a main page leaving closes the app, and once the modal has been answered
 * Back asks for a second press instead of showing it again; on a tool screen leaving pops the
 * screen, while the modal pops itself.
 */
class ExitObserver(private val fragment: Fragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        if (!fragment.isAdded) return
        if (fragment is MainFragment) {
            fragment.exitViewModel.startedFlag.set(true)
            if (value == 1) fragment.requireActivity().finish()
        } else if (value == 1) {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
