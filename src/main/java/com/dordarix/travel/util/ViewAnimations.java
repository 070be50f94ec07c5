/*
 * Runs fade and spin animations on views through two static animators, so each new fade or spin
 * replaces the previous one. addAnimationListener attaches to the fade animator created by the
 * latest fadeView call, so it must be called after that. Before any fade the field is null, and a
 * later fadeView creates a new animator without the listener.
 */
package com.dordarix.travel.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.dordarix.travel.listener.SimpleAnimatorListener;

public abstract class ViewAnimations {

    private static ObjectAnimator fadeAnimator;
    private static AnimatorSet spinSet;

    /**
     * 添加动画监听器
     */
    public static void addAnimationListener(SimpleAnimatorListener listener) {
        fadeAnimator.addListener(listener);
    }

    /**
     * 隐藏或显示View
     *
     * @param view         要执行动画的view
     * @param interpolator 如果不为空,设置的插值器
     * @param isShown      显示或隐藏
     */
    public static void fadeView(View view, Interpolator interpolator, int duration, boolean isShown) {
        if (isShown) {
            // Fading in animates alpha from 0 to 1 and fading out from 1 to 0, starting at that
            // value whatever the view's current alpha is.
            fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        } else {
            fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        }
        if (interpolator != null) {
            fadeAnimator.setInterpolator(interpolator);
        }
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
    }

    /**
     * 旋转操作
     *
     * @param target 要执行旋转的view
     */
    public static void spin(View target, int duration) {
        stopSpin(); // a spin still running could no longer be stopped once replaced
        spinSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0, 359).setDuration(duration);
        // The rotation repeats until stopSpin or the next spin ends it; stopping at 359 keeps the
        // last frame of one cycle from matching the first frame of the next, which starts at 0.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        spinSet.play(animator);
        spinSet.start();
    }

    /**
     * 停止旋转
     */
    public static void stopSpin() {
        if (spinSet != null) spinSet.end();
    }

}
