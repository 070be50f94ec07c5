/*
 * Loading indicator that draws five rounded bars and animates each bar's vertical scale. The
 * animators write into the shared scales array and request a redraw, and draw reads that array to
 * size each bar. The array length therefore sets both the bar count and the animator count.
 */
package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.jdsjlzx.progressindicator.Indicator;

import java.util.ArrayList;

public class ScaleBarIndicator extends Indicator {

    public static final float defaultScale = 1.0f;

    /**
     * Package-private so subclass animators can write into it. Every animator's delay array must
     * have at least as many entries as this array.
     */
    float[] scales = {defaultScale, defaultScale, defaultScale, defaultScale, defaultScale};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Example with a 110 by 100 view: barWidth 10, barHeight 50 and space 20, so bar centres
        // fall at x = 15, 35, 55, 75 and 95, with y = 50.
        float barWidth = getWidth() / 11;
        float barHeight = getHeight() / 2;

        float space = barWidth * 2;

        for (int i = 0; i < scales.length; i++) {
            canvas.save();
            // Translating to the bar centre first makes canvas.scale shrink the bar around its
            // middle rather than from the top edge.
            canvas.translate((space * (i + 1) - barWidth / 2), barHeight);
            canvas.scale(1, scales[i]);
            // At scale 1, each bar reaches 0.4 of the view height above and below the centre: 40
            // pixels each way for a height of 100, with corner radius 5.
            canvas.drawRoundRect(new RectF(-barWidth / 2, -getHeight() / 2.5f, barWidth / 2, getHeight() / 2.5f), 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Delays rise by 100 ms from left to right, so the shrink travels across the bars as a
        // wave.
        long[] delays = {100, 200, 300, 400, 500};

        for (int i = 0; i < scales.length; i++) {

            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);

            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes the new scale and calls postInvalidate so the next draw picks it up.
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
        }

        return animators;
    }
}
