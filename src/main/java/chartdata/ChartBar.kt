package chartdata

import android.graphics.PointF
import androidx.annotation.ColorInt

/**
 * One bar of an NChart: its value (in the chart's units, here a percent), the unit and label drawn
 * with it, and its colour. The chart sets [width] and [position] (x: left edge, y: top of the bar).
 */
class ChartBar(
    val start: Float,
    val value: Float,
    val unit: String,
    val label: String,
    @ColorInt val color: Int
) {
    var width = 0f
    val position = PointF(start, 0f)

    /** The middle of the bar's top edge. */
    fun topPoint(): PointF = PointF(position.x + width / 2f, position.y)
}
