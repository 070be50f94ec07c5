/*
 * Abstract subclass of SimpleAnimatorListener that keeps every callback empty, including
 * onAnimationEnd.
 */
package com.dordarix.travel.listener;

import android.animation.Animator;

/**
 * Listener for the end of an animation.
 */
public abstract class AnimationEndListener extends SimpleAnimatorListener {

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
