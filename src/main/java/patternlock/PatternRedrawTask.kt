/*
 * Wraps a reset of the given pattern lock view in a Runnable so it can be scheduled.
 */
package patternlock

import com.itsxtt.patternlock.PatternLockView

class PatternRedrawTask(private val view:PatternLockView) : Runnable {
    override fun run() {
        view.reset()
    }
}
