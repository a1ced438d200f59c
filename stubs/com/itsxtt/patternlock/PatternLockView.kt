// Stand-in for the pattern-lock library's view (com.itsxtt.patternlock), which no package
// registry serves. It does the real work: a grid of patternlock.PatternDot cells that follows
// touches, draws the line through the chosen cells and hands their indices to the listener.
package com.itsxtt.patternlock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.GridLayout
import com.zensavan.R
import patternlock.PatternDot
import patternlock.PatternRedrawTask
import patternlock.State

class PatternLockView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : GridLayout(context, attributeSet) {

    /** Cell indices are row-major, 0..8 on a 3x3 grid. */
    interface OnPatternListener {
        fun onStarted() {}
        fun onProgress(ids: ArrayList<Int>) {}
        /** Returns true when the pattern is right; false shows the error state for a while. */
        fun onComplete(ids: ArrayList<Int>): Boolean
    }

    private val cells = ArrayList<PatternDot>()
    private val selectedCells = ArrayList<PatternDot>()
    private var listener: OnPatternListener? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePath = Path()
    private var lastX = 0f
    private var lastY = 0f
    private var drawing = false
    private val redrawTask = PatternRedrawTask(this)

    private val lineStyle: Int
    private val regularLineColor: Int
    private val errorLineColor: Int
    private val errorDuration: Long
    private val hitAreaPaddingRatio = 0.2f

    init {
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.PatternLockView)
        val columns = attributes.getInt(R.styleable.PatternLockView_plv_columnCount, 3)
        val rows = attributes.getInt(R.styleable.PatternLockView_plv_rowCount, 3)
        val regularCellBackground = attributes.getDrawable(R.styleable.PatternLockView_plv_regularCellBackground)
        val regularDotColor = attributes.getColor(R.styleable.PatternLockView_plv_regularDotColor, Color.GRAY)
        val regularDotRadiusRatio = attributes.getFloat(R.styleable.PatternLockView_plv_regularDotRadiusRatio, 0.3f)
        val selectedCellBackground = attributes.getDrawable(R.styleable.PatternLockView_plv_selectedCellBackground)
        val selectedDotColor = attributes.getColor(R.styleable.PatternLockView_plv_selectedDotColor, Color.BLUE)
        val selectedDotRadiusRatio = attributes.getFloat(R.styleable.PatternLockView_plv_selectedDotRadiusRatio, 0.3f)
        val errorCellBackground = attributes.getDrawable(R.styleable.PatternLockView_plv_errorCellBackground)
        val errorDotColor = attributes.getColor(R.styleable.PatternLockView_plv_errorDotColor, Color.RED)
        val errorDotRadiusRatio = attributes.getFloat(R.styleable.PatternLockView_plv_errorDotRadiusRatio, 0.3f)
        lineStyle = attributes.getInt(R.styleable.PatternLockView_plv_lineStyle, 1)
        regularLineColor = attributes.getColor(R.styleable.PatternLockView_plv_regularLineColor, Color.BLUE)
        errorLineColor = attributes.getColor(R.styleable.PatternLockView_plv_errorLineColor, Color.RED)
        val lineWidth = attributes.getDimensionPixelSize(R.styleable.PatternLockView_plv_lineWidth, 6)
        val spacing = attributes.getDimensionPixelSize(R.styleable.PatternLockView_plv_spacing, 24)
        errorDuration = attributes.getInt(R.styleable.PatternLockView_plv_errorDuration, 400).toLong()
        val indicatorSizeRatio = attributes.getFloat(R.styleable.PatternLockView_plv_indicatorSizeRatio, 0.2f)
        attributes.recycle()

        columnCount = columns
        rowCount = rows
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = lineWidth.toFloat()
        linePaint.strokeJoin = Paint.Join.ROUND
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.color = regularLineColor
        for (i in 0 until rows * columns) {
            val cell = PatternDot(
                context, i,
                regularCellBackground, regularDotColor, regularDotRadiusRatio,
                selectedCellBackground, selectedDotColor, selectedDotRadiusRatio,
                errorCellBackground, errorDotColor, errorDotRadiusRatio,
                lineStyle, regularLineColor, errorLineColor, columns, indicatorSizeRatio
            )
            cell.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2)
            addView(cell, LayoutParams(spec(i / columns), spec(i % columns)))
            cells.add(cell)
        }
        // Lines are drawn in onDraw, which a ViewGroup skips unless told otherwise.
        setWillNotDraw(false)
    }

    fun setOnPatternListener(listener: OnPatternListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch during the error display clears it first.
                removeCallbacks(redrawTask)
                reset()
                // Keeps a surrounding pager or scroll view from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                follow(event)
            }
            MotionEvent.ACTION_MOVE -> follow(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (drawing) {
                    drawing = false
                    finish()
                }
            }
        }
        return true
    }

    /** The pattern starts at the first cell touched; each new cell touched joins it. */
    private fun follow(event: MotionEvent) {
        val cell = hitCell(event.x, event.y)
        if (cell != null && !selectedCells.contains(cell)) {
            if (!drawing) {
                drawing = true
                listener?.onStarted()
            }
            select(cell)
        }
        lastX = event.x
        lastY = event.y
        if (drawing) invalidate()
    }

    private fun finish() {
        val ids = selectedIds()
        val correct = listener?.onComplete(ids) ?: true
        if (correct) {
            reset()
        } else {
            for (cell in selectedCells) cell.setState(State.ERROR)
            linePaint.color = errorLineColor
            invalidate()
            postDelayed(redrawTask, errorDuration)
        }
    }

    /** Clears the drawn pattern; the error display calls it through PatternRedrawTask. */
    fun reset() {
        for (cell in selectedCells) {
            cell.setState(State.REGULAR)
            cell.degree = -1f
        }
        selectedCells.clear()
        linePaint.color = regularLineColor
        drawing = false
        invalidate()
    }

    private fun select(cell: PatternDot) {
        val previous = selectedCells.lastOrNull()
        if (previous != null && lineStyle == 2) {
            // The indicator of the previous cell points at the new one (0 degrees = up).
            val from = previous.getCenter()
            val to = cell.getCenter()
            previous.degree = Math.toDegrees(
                Math.atan2((to.y - from.y).toDouble(), (to.x - from.x).toDouble())
            ).toFloat() + 90f
            previous.invalidate()
        }
        selectedCells.add(cell)
        cell.setState(State.SELECTED)
        listener?.onProgress(selectedIds())
    }

    private fun selectedIds(): ArrayList<Int> = ArrayList(selectedCells.map { it.index })

    private fun hitCell(x: Float, y: Float): PatternDot? {
        for (cell in cells) {
            val pad = cell.width * hitAreaPaddingRatio
            if (x >= cell.left + pad && x <= cell.right - pad && y >= cell.top + pad && y <= cell.bottom - pad) {
                return cell
            }
        }
        return null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (selectedCells.isEmpty()) return
        linePath.reset()
        val first = selectedCells[0].getCenter()
        linePath.moveTo(first.x.toFloat(), first.y.toFloat())
        for (i in 1 until selectedCells.size) {
            val center = selectedCells[i].getCenter()
            linePath.lineTo(center.x.toFloat(), center.y.toFloat())
        }
        if (drawing) linePath.lineTo(lastX, lastY)
        canvas.drawPath(linePath, linePaint)
    }
}
