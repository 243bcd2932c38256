/*
 * Draws a scanning circle that stays round and centred in the padded area: a translucent full
 * ring, then a quarter arc whose start follows angle. start() drives angle from 0 to 360 through a
 * repeating animator and redraws on each frame; reset() and detaching both cancel that animator.
 */
package com.fenleno.yourcleaner.battery.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The scanning circle: a faint ring with a bright arc turning around it once start() is called.
 */
class BatteryCircleView : View {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var angle = 0f
    private var animator: ValueAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        val stroke = resources.displayMetrics.density * 6
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = stroke
        // Alpha 80 of 255 leaves the ring white at about a third opacity, so the solid arc stands
        // out over it.
        ringPaint.color = Color.argb(80, 255, 255, 255)
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = stroke
        arcPaint.strokeCap = Paint.Cap.ROUND
        arcPaint.color = Color.WHITE
    }

    /**
     * Turns the arc once a second until reset() or detach.
     */
    fun start() {
        // A running animator is cancelled first so two of them never write angle at once.
        animator?.cancel()
        val rotation = ValueAnimator.ofFloat(0f, 360f)
        rotation.duration = 1000
        rotation.repeatCount = ValueAnimator.INFINITE
        rotation.interpolator = LinearInterpolator()
        rotation.addUpdateListener { animation ->
            angle = animation.animatedValue as Float
            invalidate()
        }
        animator = rotation
        rotation.start()
    }

    /**
     * Stops the turning and puts the arc back at the top.
     */
    fun reset() {
        animator?.cancel()
        animator = null
        angle = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) {
            return
        }
        // The oval is inset by half a stroke so the stroke stays inside the square; with a 100 px
        // square and an 18 px stroke it spans 9 to 91.
        val half = ringPaint.strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        rect.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawOval(rect, ringPaint)
        // drawArc measures from three o'clock, so subtracting 90 puts angle 0 at twelve; the
        // 90-degree sweep then covers a quarter, for example angle 90 draws from three to six.
        canvas.drawArc(rect, angle - 90f, 90f, false, arcPaint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }
}
