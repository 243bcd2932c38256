package com.fenleno.yourcleaner.battery.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * An upright battery outline with a cap, filled from the bottom by the energy fraction.
 */
class BatteryView : View {

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * 0 is empty and 1 is full; values outside are clamped.
     */
    private var energy = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        val density = resources.displayMetrics.density
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = 2 * density
        outlinePaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE
    }

    /**
     * The fraction of charge to show, for example 0.75f for 75 %.
     */
    fun setEnergy(fraction: Float) {
        energy = Math.max(0f, Math.min(1f, fraction))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = outlinePaint.strokeWidth
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0 || h <= 0) {
            return
        }
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val capHeight = h / 12
        val radius = w / 10

        // Cap: a third of the width, centred on top
        fillPaint.alpha = 255
        rect.set(left + w / 3, top, left + w * 2 / 3, top + capHeight)
        canvas.drawRect(rect, fillPaint)

        // Body
        rect.set(left + stroke / 2, top + capHeight + stroke / 2, left + w - stroke / 2, top + h - stroke / 2)
        canvas.drawRoundRect(rect, radius, radius, outlinePaint)

        // Charge, inset from the body by one stroke
        val innerTop = top + capHeight + stroke * 2
        val innerBottom = top + h - stroke * 2
        val level = innerBottom - (innerBottom - innerTop) * energy
        if (energy > 0f) {
            fillPaint.alpha = if (energy < 0.2f) 160 else 255
            rect.set(left + stroke * 2, level, left + w - stroke * 2, innerBottom)
            canvas.drawRect(rect, fillPaint)
        }
    }
}
