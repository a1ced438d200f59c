package app.applocker

import android.os.Bundle
import android.view.View
import com.zensavan.R

/**
 * Clicks of the app locker screen: code 0 goes back, code 1 opens the screen that sets a new
 * unlock pattern and returns here afterwards.
 */
class ToolClickListener(private val fragment: AppLockerFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> fragment.navigateBack()
            else -> {
                val setPattern = SetPatternPasswordFragment()
                setPattern.arguments = Bundle().apply { putInt("go_to_next", 1) }
                fragment.parentFragmentManager.beginTransaction()
                    .replace(R.id.rootFrame, setPattern)
                    .addToBackStack("SetPatternPasswordFragment")
                    .commit()
            }
        }
    }
}
