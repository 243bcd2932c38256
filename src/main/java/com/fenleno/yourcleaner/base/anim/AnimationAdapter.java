package com.fenleno.yourcleaner.base.anim;

import android.view.animation.Animation;

/**
 * View-animation listener whose callbacks all do nothing, so a subclass overrides only the ones
 * it needs.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
