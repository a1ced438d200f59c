/*
 * A modal fragment that shows a pattern grid and compares each finished pattern with the stored
 * pattern setting. A match switches the header to the enter prompt and notifies the callback, and
 * a mismatch shows the retry prompt. The caller sets the callback, and it is dropped when the view
 * is destroyed.
 */
package app.applocker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.completion.BaseModalFragment
import app.video.CleanerUtils
import com.zensavan.R
import com.itsxtt.patternlock.PatternLockView

class PatternLockFragment : BaseModalFragment() {
    companion object {
        const val defaultCode = 0
    }

    var headerText: TextView? = null

    var callback: AppLockCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.set_pattern_lock_fragment, container, false)
    }

    override fun onDestroyView() {
        // The callback is cleared before the view goes away so a late pattern result cannot reach
        // it.
        callback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val backButton = view.findViewById<View>(R.id.ivBackIcon)
        // With the back icon hidden, this screen offers no way out except a matching pattern.
        backButton.visibility = View.GONE
        headerText = view.findViewById(R.id.headerPattern)
        val patternLockView = view.findViewById<PatternLockView>(R.id.patternLockView)
        patternLockView.setOnPatternListener(object : PatternLockView.OnPatternListener {
            // The drawn cell indices are compared as list text, so [0, 1, 2] must be stored
            // exactly as "[0, 1, 2]". The Boolean result is handed back to PatternLockView as the
            // outcome of the attempt.
            override fun onComplete(pattern: ArrayList<Int>): Boolean {

                // the entered pattern is compared with the stored one
                return if (CleanerUtils.getAddPermSettingsValue(context) == pattern.toString()) {
                    headerText!!.text = getString(R.string.appLockerEnterKeyPattern)
                    callback?.onPasswordSuccess()
                    true
                } else {
                    headerText!!.text = getString(R.string.appLockerTryAgainPattern)
                    false
                }

            }

            override fun onStarted() {}
            override fun onProgress(pattern: ArrayList<Int>) {}
        })
    }
}
