package app.fenlarel

import android.view.View

/**
 * Clicks of the junk cleaner screen: code 0 goes back (the screen's navigateBack,
 * which may ask first), code 1 cleans the selection.
 */
class ButtonClickListener(private val fragment: FenlaRelFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> fragment.navigateBack()
            else -> fragment.cleanSelected()
        }
    }
}
