package battery_saver

import android.view.View

/**
 * Clicks of the battery saver screen: code 0 goes back (the screen's navigateBack,
 * which may ask first), code 1 optimizes the selected apps.
 */
class ToolClickListener(private val fragment: BatterySaverFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> fragment.navigateBack()
            else -> fragment.cleanBatterySaver()
        }
    }
}
