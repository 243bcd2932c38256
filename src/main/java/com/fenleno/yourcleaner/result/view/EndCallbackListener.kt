/*
 * Adapts a Kotlin lambda into an animator listener that logs, then invokes the lambda when the
 * animation ends.
 */
package com.fenleno.yourcleaner.result.view

import android.animation.Animator

import com.fenleno.yourcleaner.base.listener.AnimationEndListener
import com.matrix.framework.utils.LogUtils

class EndCallbackListener(private val callback: () -> Unit) : AnimationEndListener() {
    override fun onAnimationEnd(animation: Animator?) {
        LogUtils.log("kachem", "end sapling")
        callback.invoke()
    }
}
