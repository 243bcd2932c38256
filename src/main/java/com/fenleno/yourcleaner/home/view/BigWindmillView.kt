/*
 * Draws a windmill: a pillar bitmap centred horizontally, with a fan bitmap over it drawn through
 * a matrix that a repeating animator keeps rotating. Both bitmaps are decoded once at
 * construction, and measureSize uses their sizes for wrap_content. startRotation rebuilds the
 * shared matrix on every animation frame and invalidates, so onDraw picks up the new transform.
 * The detached flag is set when the view leaves its window, and the next animation frame then
 * cancels the animator.
 */
package com.fenleno.yourcleaner.home.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.fenleno.yourcleaner.R
import com.matrix.framework.util.ThemeColors

class BigWindmillView : View {
    private val context: Context
    private var topOffset: Float = 0f
    private lateinit var fanBitmap: Bitmap
    private lateinit var pillar: Bitmap
    private lateinit var drawFilter: PaintFlagsDrawFilter
    private lateinit var paint: Paint
    private lateinit var mMatrix: Matrix

    private var detached: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        init()
    }

    private fun init() {
        fanBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_big_fan)
        pillar = BitmapFactory.decodeResource(resources, R.mipmap.ic_windcar)
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        paint = Paint()
        paint.isAntiAlias = true

        // Shifts the fan down by 8 dp; the matrix starts with this translation so the fan sits at
        // that offset even before any animation frame.
        topOffset = (ThemeColors.dpToPx(context, 8f)).toFloat()

        mMatrix = Matrix()
        mMatrix.setTranslate(0f, topOffset)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureSize(suggestedMinimumWidth, widthMeasureSpec, true),
                measureSize(suggestedMinimumHeight, heightMeasureSpec, false))
    }


    // wrap_content takes the fan's width, or the pillar's height plus half the fan's height
    private fun measureSize(defaultSize: Int, measureSpec: Int, isWidth: Boolean): Int {
        var result = defaultSize
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        // UNSPECIFIED matches neither branch and keeps the suggested minimum size.
        when (specMode) {
            View.MeasureSpec.AT_MOST -> result = if (isWidth) {
                fanBitmap.width
            } else {
                pillar.height + fanBitmap.height / 2
            }
            View.MeasureSpec.EXACTLY -> result = specSize
        }
        return result
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawFilter = drawFilter
        // The pillar's top edge is half a fan height down, so the fan's centre lines up with the
        // pillar's top; the fan is drawn second so it covers the pillar.
        canvas?.drawBitmap(pillar, (measuredWidth - pillar.width) / 2f, fanBitmap.height / 2f, paint)
        canvas?.drawBitmap(fanBitmap, mMatrix, paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
    }

    fun startRotation() {
        // One full turn from 0 to -360 degrees every 3000 ms at constant speed, repeating forever;
        // negative angles turn counter-clockwise.
        val anim = ValueAnimator.ofFloat(0f, -360f)
        anim.duration = 3000L
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = ValueAnimator.INFINITE
        anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                // The current frame still updates the matrix and invalidates after cancel.
                if (detached) {
                    anim.cancel()
                }
                val degree = animator.animatedValue as Float
                // The matrix is rebuilt from scratch each frame so transforms don't pile up:
                // translate down, scale by the integer ratio of measured size to bitmap size (400
                // / 200 gives 2.0), then rotate about the fan centre lowered by topOffset.
                mMatrix.setTranslate(0f, topOffset)
                mMatrix.postScale((measuredWidth / fanBitmap.width).toFloat(), (measuredHeight / fanBitmap.height).toFloat())
                mMatrix.postRotate(degree, fanBitmap.width / 2f, fanBitmap.height / 2f + topOffset)
                invalidate()
            }
        })
        anim.start()
    }

}
