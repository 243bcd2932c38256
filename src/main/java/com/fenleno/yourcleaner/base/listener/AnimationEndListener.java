package com.fenleno.yourcleaner.base.listener;

import android.animation.Animator;

/**
 * Animator listener whose callbacks all do nothing, so a subclass overrides only the ones it
 * needs (usually onAnimationEnd, which also fires after a cancel).
 */
public class AnimationEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
