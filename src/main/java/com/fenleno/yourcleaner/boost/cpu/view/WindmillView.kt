package com.fenleno.yourcleaner.boost.cpu.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.fenleno.yourcleaner.R

/**
 * A small windmill fitted to the view: the fan fills a square at the top and the pillar runs from
 * the fan's hub to the bottom. The fan turns once startRotation is called.
 */
class WindmillView : View {
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
  private val fanBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.mipmap.ic_big_fan)
  private val pillarBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.mipmap.ic_windcar)
  private val fanRect = RectF()
  private val pillarRect = RectF()
  private var degree = 0f
  private var animator: ValueAnimator? = null

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  /**
   * Turns the fan clockwise, one full turn every duration milliseconds at constant speed, until
   * the view leaves the window. A second call restarts the turn with the new duration.
   */
  fun startRotation(duration: Long) {
    animator?.cancel()
    val anim = ValueAnimator.ofFloat(0f, 360f)
    anim.duration = duration
    anim.interpolator = LinearInterpolator()
    anim.repeatCount = ValueAnimator.INFINITE
    anim.addUpdateListener { value ->
      degree = value.animatedValue as Float
      invalidate()
    }
    animator = anim
    anim.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    animator?.cancel()
    animator = null
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val contentWidth = (width - paddingLeft - paddingRight).toFloat()
    val contentHeight = (height - paddingTop - paddingBottom).toFloat()
    val fanSize = Math.min(contentWidth, contentHeight)
    if (fanSize <= 0f) return
    val centerX = paddingLeft + contentWidth / 2
    val hubY = paddingTop + fanSize / 2

    val pillar = pillarBitmap
    if (pillar != null) {
      val pillarWidth = fanSize / 4
      pillarRect.set(centerX - pillarWidth / 2, hubY, centerX + pillarWidth / 2,
          (height - paddingBottom).toFloat())
      canvas.drawBitmap(pillar, null as Rect?, pillarRect, paint)
    }

    val fan = fanBitmap
    if (fan != null) {
      fanRect.set(centerX - fanSize / 2, paddingTop.toFloat(), centerX + fanSize / 2,
          paddingTop + fanSize)
      canvas.save()
      canvas.rotate(degree, centerX, hubY)
      canvas.drawBitmap(fan, null as Rect?, fanRect, paint)
      canvas.restore()
    }
  }
}
