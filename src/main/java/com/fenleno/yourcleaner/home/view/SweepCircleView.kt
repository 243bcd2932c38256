package com.fenleno.yourcleaner.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.fenleno.yourcleaner.R

/**
 * A ring with an arc swept clockwise from the top. Progress is in degrees, out of a total of 360.
 * The arc is drawn in the warning colour while it is heading for 80% of the ring or more.
 */
class SweepCircleView : View {
  private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val arcRect = RectF()
  private val normalColor: Int
  private val warningColor: Int
  private var progress = 0f

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    val strokeWidth = 6 * resources.displayMetrics.density
    normalColor = ContextCompat.getColor(context, R.color.white)
    warningColor = ContextCompat.getColor(context, R.color.base_red_color)
    trackPaint.style = Paint.Style.STROKE
    trackPaint.strokeWidth = strokeWidth
    trackPaint.color = ContextCompat.getColor(context, R.color.scan_progress_bg)
    arcPaint.style = Paint.Style.STROKE
    arcPaint.strokeWidth = strokeWidth
    arcPaint.strokeCap = Paint.Cap.ROUND
    arcPaint.color = normalColor
  }

  fun getTotalProgress(): Float = TOTAL_PROGRESS

  fun getProgress(): Float = progress

  /**
   * Shows value (clamped to 0..360) as one step of an animation that ends at to.
   */
  fun updateProgress(value: Float, to: Float) {
    progress = Math.max(0f, Math.min(TOTAL_PROGRESS, value))
    arcPaint.color = if (to >= TOTAL_PROGRESS * WARNING_SHARE) warningColor else normalColor
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val inset = arcPaint.strokeWidth / 2
    arcRect.set(paddingLeft + inset, paddingTop + inset,
        width - paddingRight - inset, height - paddingBottom - inset)
    canvas.drawArc(arcRect, 0f, TOTAL_PROGRESS, false, trackPaint)
    if (progress > 0f) {
      canvas.drawArc(arcRect, -90f, progress, false, arcPaint)
    }
  }

  companion object {
    private const val TOTAL_PROGRESS = 360f
    private const val WARNING_SHARE = 0.8f
  }
}
