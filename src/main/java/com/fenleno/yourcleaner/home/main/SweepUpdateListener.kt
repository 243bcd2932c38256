/*
 * Moves a sweep circle and its percent label on each frame of the animator built in
 * HomeFragment.animateSweep.
 */
package com.fenleno.yourcleaner.home.main

import android.animation.ValueAnimator
import android.widget.TextView
import com.fenleno.yourcleaner.home.view.SweepCircleView

/**
 * Manages circle view animation update
 */

internal class SweepUpdateListener(private val sweepView: SweepCircleView, private val to: Float, private val percentText: TextView) : ValueAnimator.AnimatorUpdateListener {

	override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
		val value = valueAnimator.animatedValue as Float

		sweepView.updateProgress(value, to)
		// The label shows value * 100 / 360 truncated, so 151.2 shows 42.
		percentText.text = "" + (value * 100 / 360).toInt()
	}
}
