/*
 * Handles two drawings in one listener. The first drawing is kept in memory and the second is
 * compared to it as a string. Only a matching second drawing is written to preferences, and then
 * the screen leaves the back stack.
 */
package app.applocker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.itsxtt.patternlock.PatternLockView
import com.zensavan.R

/**
 * Sets the app locker's unlock pattern: drawn once, then again to confirm. It is stored in the
 * form PatternLockFragment compares against, the cell list's toString, e.g. "[0, 4, 8]".
 * Argument go_to_next: 0 opens the app list afterwards (first setup), otherwise it goes back.
 */
class SetPatternPasswordFragment : Fragment() {
    /**
     * String form of the first drawing. Null means the next completed drawing is taken as a new
     * first one, which is also the state after a mismatch.
     */
    private var firstPattern: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.set_pattern_lock_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val header = view.findViewById<TextView>(R.id.headerPattern)
        header.text = getString(R.string.appLockerSetPattern)
        view.findViewById<View>(R.id.ivBackIcon).setOnClickListener { parentFragmentManager.popBackStack() }
        view.findViewById<PatternLockView>(R.id.patternLockView).setOnPatternListener(object : PatternLockView.OnPatternListener {
            override fun onComplete(ids: ArrayList<Int>): Boolean {
                // Drawings are compared by their list text. So [0, 4, 8] followed by [0, 4, 6] is
                // a mismatch and the user draws both again, while the same cells in the same order
                // match.
                val pattern = ids.toString()
                val first = firstPattern
                return when {
                    first == null -> {
                        firstPattern = pattern
                        header.text = getString(R.string.appLockerConfirmPattern)
                        true
                    }
                    first != pattern -> {
                        // Start over with a new first drawing.
                        firstPattern = null
                        header.text = getString(R.string.appLockerPatternMismatch)
                        false
                    }
                    else -> {
                        savePattern(pattern)
                        true
                    }
                }
            }
        })
    }

    private fun savePattern(pattern: String) {
        requireContext().getSharedPreferences("com.zensavan_addPermSettings", Context.MODE_PRIVATE).edit {
            putString("asdjkn324mkl#@", pattern)
        }
        // The pop is queued before the replace, so the setup screen leaves the stack before
        // AppLockerFragment is added in its place.
        val fragmentManager = parentFragmentManager
        fragmentManager.popBackStack()
        // Missing arguments or a missing go_to_next key count as 1, which only goes back.
        if (arguments?.getInt("go_to_next", 1) == 0) {
            fragmentManager.beginTransaction()
                .replace(R.id.rootFrame, AppLockerFragment())
                .addToBackStack("AppLockerFragment")
                .commit()
        }
    }
}
