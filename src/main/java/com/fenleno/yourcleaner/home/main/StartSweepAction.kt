package com.fenleno.yourcleaner.home.main

import android.animation.ValueAnimator

/**
 * Starts animator
 * @param animator   Sweeps animator to perform
 */
internal class StartSweepAction(private val animator: ValueAnimator?) : () -> Unit {

	override fun invoke() {
		startAnimator()
	}

	fun startAnimator() {
		// Throws if the animator passed in was null.
		animator!!.start()
	}
}
