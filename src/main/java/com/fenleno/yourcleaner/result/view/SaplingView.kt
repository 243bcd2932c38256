/*
 * Plays a result animation: a sapling image grows from nothing, then three stars drop in above it.
 * startGrowAnimation scales the sapling up from its bottom centre. When that finishes, each star
 * slides down, fades in and spins, starting at 0, 300 and 500 ms. Only the right star's set
 * carries the caller's callback, so the callback runs once, after that last star's set ends.
 * onDetachedFromWindow clears the view animations on the sapling and the stars.
 */
package com.fenleno.yourcleaner.result.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.anim.AnimationAdapter
import com.matrix.framework.util.ThemeColors

class SaplingView : LinearLayout {
    private lateinit var rootView: View
    private lateinit var imgSapling: ImageView
    private lateinit var starLeft: ImageView
    private lateinit var starCenter: ImageView
    private lateinit var starRight: ImageView

    private val context: Context

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sapling_view, this, false)
        addView(rootView)
        findViews()
    }

    private fun findViews() {
        imgSapling = rootView.findViewById(R.id.img_sapling) as ImageView
        starLeft = rootView.findViewById(R.id.star_left) as ImageView
        starCenter = rootView.findViewById(R.id.star_center) as ImageView
        starRight = rootView.findViewById(R.id.star_right) as ImageView
    }

    fun startGrowAnimation(callback: (() -> Unit)?) {
        // The pivot comes from the current size, so this must run after layout; before that, width
        // and height are 0 and the pivot falls at the top-left corner.
        val pivotX: Float = imgSapling.width / 2f
        val pivotY: Float = imgSapling.height.toFloat()
        val anim = ScaleAnimation(0f, 1f, 0f, 1f, pivotX, pivotY)
        anim.duration = 1000L
        anim.interpolator = DecelerateInterpolator(1.2f)
        anim.setAnimationListener(object : AnimationAdapter() {
            override fun onAnimationStart(animation: Animation?) {
                // The sapling becomes visible only once scaling starts.
                imgSapling.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                animateStar(starLeft)
                animateStar(starCenter, 300L)
                // The right star has the largest delay and all sets share the same 2000 ms length,
                // so it ends last, about 2500 ms after the sapling finishes growing.
                animateStar(starRight, 500L, callback)
            }
        })
        imgSapling.startAnimation(anim)
    }

    private fun animateStar(starImage: ImageView, delay: Long = 0, callback: (() -> Unit)? = null) {
        // The star starts 50 dp above its resting place and slides down to translation 0.
        val offset: Float = -ThemeColors.dpToPx(context, 50f).toFloat()
        val transAnim: ObjectAnimator = ObjectAnimator.ofFloat(starImage, "translationY", offset, 0f)
        transAnim.interpolator = DecelerateInterpolator(1.5f)
        transAnim.duration = 1000L

        val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(starImage, "alpha", 0f, 1f)
        alphaAnim.interpolator = LinearInterpolator()
        // Visibility is switched on when the alpha animator starts, which is after the set's start
        // delay.
        alphaAnim.addListener(VisibleOnStartListener(starImage))
        alphaAnim.duration = 300L

        val rotationAnim = ObjectAnimator.ofFloat(starImage, "rotation", 0f, 720f)
        rotationAnim.duration = 2000L
        rotationAnim.interpolator = DecelerateInterpolator()

        val animatorSet = AnimatorSet()
        // All three run together; the set ends when the 2000 ms rotation, the longest of them,
        // ends.
        animatorSet.play(transAnim).with(alphaAnim).with(rotationAnim)
        animatorSet.startDelay = delay

        if (null != callback) {
            // The end listener goes on the whole set, so the callback waits for the rotation and
            // not for the shorter animators.
            animatorSet.addListener(EndCallbackListener(callback))
        }

        animatorSet.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the sapling's ScaleAnimation and any view animation on the stars when the view
        // leaves its window.
        imgSapling.clearAnimation()
        starLeft.clearAnimation()
        starCenter.clearAnimation()
        starRight.clearAnimation()
    }

}
