/*
 * A square View that draws one dot of a pattern grid in one of three states (regular, selected,
 * error), each with its own background drawable, inner fill color and inner scale. onDraw picks
 * the current state's set and hands it to drawDot. drawDot paints the background, then an inner
 * circle, and for ripple style 2 a small triangle rotated about the center by degree. setState
 * stores the state and invalidates, so the change shows on the next draw; degree is read fresh on
 * every draw.
 */
package patternlock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

class PatternDot(context: Context?, id: Int, regularDrawable: Drawable?, regularColor: Int, regularScale: Float, selectedDrawable: Drawable?, selectedColor:Int, selectedScale: Float, errorDrawable: Drawable?, errorColor: Int, errorScale: Float, pointRippleStyle:Int, pointerRippleColorSelected:Int, pointerRippleColorError:Int, regularSizeRatio:Int, pointerArrowSizeRatio:Float) :
    View(
        context
    ) {
    /**
     * Every dot starts as REGULAR until setState is called.
     */
    private var state: State = State.REGULAR
    var index = 0
    private val regularDrawable:Drawable?
    private var regularColor = 0
    private val regularScale: Float
    private val selectedDrawable: Drawable?
    private var selectedColor = 0
    private val selectedScale: Float
    private val errorDrawable: Drawable?
    private var errorColor = 0
    private val errorScale: Float
    private var pointRippleStyle = 0
    private var pointRippleColorSelected = 0
    private var pointRippleColorError = 0
    private var regularSizeRatio = 0
    private var pointerArrowSizeRatio = 0f

    // paint reused for all drawing
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // ripple effect
    var degree = -1f
    /**
     * The arrow path is built only while it is empty, on the first draw that needs it, and then
     * reused. A later size change does not rebuild it.
     */
    private val pointerArrow = Path()
    /**
     * Draws in three layers on the shared paint: background, inner circle, then the optional
     * arrow. Each layer sets color and style first, because the paint keeps whatever the previous
     * layer left.
     */
    fun drawDot(canvas: Canvas?, drawable: Drawable?, color: Int, scale: Float) {
        // compute basic properties
        val dotRadius = radius
        val centerX = width / 2
        val centerY = height / 2
        val isColorDrawable = drawable is ColorDrawable

        // draw border
        if (isColorDrawable) {
            // A ColorDrawable is drawn as a filled circle of the full radius rather than stretched
            // to the bounds, so a plain color still appears round.
            paint.color = (drawable as ColorDrawable).color
            paint.style = Paint.Style.FILL
            canvas?.drawCircle(centerX.toFloat(), centerY.toFloat(), dotRadius.toFloat(), paint)
        } else {
            drawable?.setBounds(
                getPaddingLeft(),
                getPaddingTop(),
                width - paddingRight,
                height - paddingBottom
            )
            drawable?.draw(canvas)
        }

        // draw inner
        paint.color = color
        paint.style = Paint.Style.FILL
        // The inner radius is the radius times the state's scale. For example, radius 40 with
        // scale 0.5 gives a 20 px circle inside the background.
        canvas?.drawCircle(centerX.toFloat(), centerY.toFloat(), dotRadius * scale, paint)

        // draw triangle effect (ripple style 2)
        if (pointRippleStyle == 2) {
            // A degree of -1 means no direction is set, so no arrow is drawn even for a selected
            // or error dot.
            if ((state == State.SELECTED || state == State.ERROR)
                && degree != -1f) {

                // check pointer arrow path
                if (pointerArrow.isEmpty) {
                    pointerArrow.fillType = Path.FillType.WINDING
                    val pRadius = radius.toFloat()
                    // With radius 40 and ratio 0.2, the half-width is 8. That gives a 16 px base
                    // sitting 8 px below the apex.
                    val pArrowHalfWidth = pointerArrowSizeRatio * pRadius
                    // The apex sits at (1 - selectedScale - ratio) * radius / 2 below the top
                    // padding. With selectedScale 0.5, ratio 0.2 and radius 40, that is 6 px. The
                    // selected scale is used here for error dots too.
                    pointerArrow.moveTo(
                        (width / 2).toFloat(),
                        (1f - selectedScale - pointerArrowSizeRatio) * pRadius /
                                2f + paddingTop
                    )
                    pointerArrow.lineTo(
                        (width / 2 - pArrowHalfWidth),
                        (1f - selectedScale - pointerArrowSizeRatio) * pRadius /
                                2f + pArrowHalfWidth + paddingTop
                    )
                    pointerArrow.lineTo(
                        (width / 2 + pArrowHalfWidth),
                        (1f - selectedScale - pointerArrowSizeRatio) * pRadius /
                                2f + pArrowHalfWidth + paddingTop
                    )
                    pointerArrow.close()
                }

                // draw arrow shape
                paint.color =
                    if (state == State.SELECTED) pointRippleColorSelected else pointRippleColorError
                paint.style = Paint.Style.FILL
                // save and restore keep the rotation from leaking into later drawing on the same
                // canvas. The arrow is turned by degree around the view center.
                canvas?.save()
                canvas?.rotate(degree, (width / 2).toFloat(), (height / 2).toFloat())
                canvas?.drawPath(pointerArrow, paint)
                canvas?.restore()
            }
        }
    }

    /**
     * left, right, top and bottom are in the parent's coordinates, so this is the dot's center
     * within its parent, not within the dot.
     */
    fun getCenter(): Point {
        val point = Point()
        point.x = left + (right - left) / 2
        point.y = top + (bottom - top) / 2
        return point
    }

    /**
     * Half the smaller side, less only the horizontal padding. For example, a 100x120 view with 10
     * px left and right padding gives (100 - 20) / 2 = 40.
     */
    val radius: Int
        get() {
            val viewSize = Math.min(width, height)
            val availableSize = viewSize - (paddingLeft + paddingRight)
            return availableSize / 2
        }

    override fun onDraw(canvas: Canvas) {
        // use shape drawables
        when (state) {
            State.REGULAR -> drawDot(canvas, regularDrawable, regularColor, regularScale)
            State.SELECTED -> drawDot(canvas, selectedDrawable, selectedColor, selectedScale)
            State.ERROR -> drawDot(canvas, errorDrawable, errorColor, errorScale)
        }
    }

    /**
     * Only the width spec's size is used; the height spec and the modes are ignored. A width of
     * 600 with ratio 5 gives a 120x120 dot, and a ratio of 0 throws on the division.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val dotSize = width / regularSizeRatio
        setMeasuredDimension(dotSize, dotSize)
    }

    /**
     * Sets the current state of dot.
     *
     * @param state as one of REGULAR, SELECTED or ERROR
     */
    fun setState(state: State) {
        this.state = state
        // Redraws with the new state's drawable, color and scale.
        invalidate()
    }

    /**
     * Creates a new instance of [PatternDot] with its index and the drawables, colors and scales
     * used for the regular, selected and error states.
     */
    init {
        index = id
        this.regularDrawable = regularDrawable
        this.regularColor = regularColor
        this.regularScale = regularScale
        this.selectedDrawable = selectedDrawable
        this.selectedColor = selectedColor
        this.selectedScale = selectedScale
        this.errorDrawable = errorDrawable
        this.errorColor = errorColor
        this.errorScale = errorScale
        this.pointRippleStyle = pointRippleStyle
        this.pointRippleColorSelected = pointerRippleColorSelected
        this.pointRippleColorError = pointerRippleColorError
        this.regularSizeRatio = regularSizeRatio
        this.pointerArrowSizeRatio = pointerArrowSizeRatio
    }
}
