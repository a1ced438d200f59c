package app.cytario

import android.view.View

/**
 * Clicks of the speed booster screen: code 0 goes back (the screen's navigateBack,
 * which may ask first), code 1 cleans the selected apps.
 */
internal class FragmentClickListener(private val fragment: CytaRioFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> fragment.navigateBack()
            else -> fragment.onCleanClicked()
        }
    }
}
