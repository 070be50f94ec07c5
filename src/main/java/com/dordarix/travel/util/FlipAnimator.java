/*
 * Runs a flip as two chained rotations, each taking half the duration. The first turns the shown
 * view edge-on, and its end listener swaps visibility and starts the second. The starting side
 * comes from the front view's visibility at construction, so exactly one of the two views should
 * be visible then.
 */
package com.dordarix.travel.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Flips between two views around the vertical axis: the shown one turns away and is hidden, then
 * the other turns in. Each flip() goes the other way from the last.
 */
public class FlipAnimator {

    private final View front;
    private final View back;
    private final long durationMs;
    private boolean frontShown;

    public FlipAnimator(View front, View back, long durationMs) {
        this.front = front;
        this.back = back;
        this.durationMs = durationMs;
        this.frontShown = front.getVisibility() == View.VISIBLE;
    }

    public void flip() {
        final View out = frontShown ? front : back;
        final View in = frontShown ? back : front;
        // Toggled before the animation runs, so a flip() called during an animation already starts
        // from the other side.
        frontShown = !frontShown;
        ObjectAnimator turnAway = ObjectAnimator.ofFloat(out, "rotationY", 0f, 90f);
        // Example: 500 ms gives 250 ms per half; integer division drops 1 ms from an odd duration.
        turnAway.setDuration(durationMs / 2);
        turnAway.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
                out.setRotationY(0f);
                in.setRotationY(-90f);
                in.setVisibility(View.VISIBLE);
                ObjectAnimator turnIn = ObjectAnimator.ofFloat(in, "rotationY", -90f, 0f);
                turnIn.setDuration(durationMs / 2);
                turnIn.start();
            }
        });
        turnAway.start();
    }
}
