/*
 * Faster, deeper form of the symmetric pulse: each bar shrinks to 0.3 of its height and back in
 * 900 ms, forever, starting from the middle bar and moving outward.
 */
package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class QuickScaleBarIndicator extends ScaleBarIndicator {

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // The middle bar starts at 0 ms, its neighbours at 250 ms and the outer pair at 500 ms;
        // with equal durations, the offsets hold through every repeat.
        long[] delays = {500, 250, 0, 250, 500};

        for (int i = 0; i < scales.length; i++) {

            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);

            scaleAnim.setDuration(900);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
        }

        return animators;
    }
}
