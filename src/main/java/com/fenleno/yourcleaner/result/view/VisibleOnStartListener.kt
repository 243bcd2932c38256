/*
 * Makes an image visible as soon as the animator it listens to starts, so a hidden view appears
 * with its animation.
 */
package com.fenleno.yourcleaner.result.view

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import com.fenleno.yourcleaner.base.listener.AnimationEndListener

class VisibleOnStartListener(private val imageView: ImageView) : AnimationEndListener() {
    override fun onAnimationStart(animation: Animator?) {
        imageView.visibility = View.VISIBLE
    }
}
