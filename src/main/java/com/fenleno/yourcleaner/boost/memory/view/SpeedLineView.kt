package com.fenleno.yourcleaner.boost.memory.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import java.util.Random

/**
 * Speed lines streaking down behind the rocket. Nothing is drawn until start(); the lines then run
 * until the view is detached.
 */
class SpeedLineView : View {

    private class Line(var x: Float, var y: Float, var length: Float, var speed: Float)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val random = Random()
    private val lines = ArrayList<Line>()
    private var animator: ValueAnimator? = null
    private var lastFrameTime = 0L

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        paint.color = Color.WHITE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = resources.displayMetrics.density * 2
    }

    /**
     * Spreads LINE_COUNT lines over the view and starts moving them. A second call restarts them.
     */
    fun start() {
        animator?.cancel()
        lines.clear()
        for (i in 0 until LINE_COUNT) {
            lines.add(newLine(random.nextFloat() * height))
        }
        lastFrameTime = 0L
        val frames = ValueAnimator.ofFloat(0f, 1f)
        frames.duration = 1000
        frames.repeatCount = ValueAnimator.INFINITE
        frames.interpolator = LinearInterpolator()
        frames.addUpdateListener { step() }
        animator = frames
        frames.start()
    }

    // A line starting at top y, somewhere across the width, with its own length and speed
    private fun newLine(y: Float): Line {
        val density = resources.displayMetrics.density
        val length = (40 + random.nextInt(120)) * density
        val speed = (600 + random.nextInt(900)) * density
        return Line(random.nextFloat() * width, y, length, speed)
    }

    // Moves every line down by the time since the last frame; a line leaving the bottom comes back
    // above the top
    private fun step() {
        val now = System.currentTimeMillis()
        val elapsed = if (lastFrameTime == 0L) 0f else (now - lastFrameTime) / 1000f
        lastFrameTime = now
        for (i in lines.indices) {
            val line = lines[i]
            line.y += line.speed * elapsed
            if (line.y > height) {
                lines[i] = newLine(-random.nextFloat() * height / 2)
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (line in lines) {
            canvas.drawLine(line.x, line.y, line.x, line.y + line.length, paint)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val LINE_COUNT = 24
    }
}
