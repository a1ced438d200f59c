package app.completion

import android.animation.ValueAnimator
import android.widget.TextView
import app.utils.formatFileSize
import com.zensavan.R
import java.util.Locale

/**
 * While the completion animation plays, counts the cleaned value up in step with the animation:
 * enumeratedValue × animatedFraction, shown as the fragment's counterType says (0 a count, 1 a file
 * size, 2 a count with the CPU cooler label).
 */
class CleanSizeUpdateListener(
    private val fragment: CompletionFragment2,
    private val sizeView: TextView,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = (fragment.enumeratedValue * animation.animatedFraction).toLong()
        when (fragment.counterType) {
            0 -> sizeView.text = String.format(Locale.US, "%d", value)
            1 -> sizeView.text = formatFileSize(value)
            2 -> if (fragment.isAdded) {
                sizeView.text = String.format(Locale.US, "%d %s", value, fragment.getString(R.string.tallaRixMeasureLabel))
            }
        }
    }
}
