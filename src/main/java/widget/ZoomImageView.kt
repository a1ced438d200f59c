/*
 * Keeps its own matrix and a running zoom factor beside the ImageView's scale type. The first
 * pinch copies the fitted matrix and switches to MATRIX, and each scale step clamps the total zoom
 * before scaling around the fingers. Panning works only above 1×. A double tap returns to
 * FIT_CENTER, so the next pinch starts again from the fitted matrix.
 */
package widget

import android.content.Context
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Full-screen image with pinch zoom: two fingers zoom (1× to 5×) around their midpoint, one finger
 * pans a zoomed image, and a double tap goes back to the fitted image.
 */
class ZoomImageView(context: Context?) : AppCompatImageView(context!!) {

    private val zoomMatrix = Matrix()
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context!!, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            if (scaleType != ScaleType.MATRIX) {
                // Starts from what the fitted image shows now.
                zoomMatrix.set(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The step is limited so the total stays in range. For example, at zoom 4 with
            // scaleFactor 1.5 the total 6 is clamped to 5, so factor is 5/4 = 1.25 and zoom ends
            // at 5.
            val factor = (zoom * detector.scaleFactor).coerceIn(MIN_ZOOM, MAX_ZOOM) / zoom
            zoom *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = zoomMatrix
            return true
        }
    })

    private val gestureDetector = GestureDetector(context!!, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At 1× the fitted image is not moved; returning false leaves the scroll unhandled.
            if (zoom <= MIN_ZOOM) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            imageMatrix = zoomMatrix
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoom = MIN_ZOOM
            // zoomMatrix keeps the old transform, but onScaleBegin overwrites it because the scale
            // type is no longer MATRIX.
            scaleType = ScaleType.FIT_CENTER
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returns true for every event, including ACTION_DOWN, so the view keeps receiving the
        // rest of each gesture.
        return true
    }

    private companion object {
        const val MIN_ZOOM = 1f
        const val MAX_ZOOM = 5f
    }
}
