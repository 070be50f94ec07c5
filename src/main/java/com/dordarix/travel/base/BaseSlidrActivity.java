/*
 * Adds swipe-to-close from the left edge to BaseActivity by attaching Slidr after the base
 * onCreate has done its setup. The enter and exit animation hooks are overridden with empty
 * bodies.
 */
package com.dordarix.travel.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

public abstract class BaseSlidrActivity extends BaseActivity {
    @Override
    public void setEnterAnimation() {
    }
    @Override
    public void setExitAnimation() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int primary = ContextCompat.getColor(this, android.R.color.transparent);
        // The swipe must start within the left 18% of the screen edge. It closes past a quarter of
        // the width or above the velocity threshold, while a black scrim fades from 0.8 alpha to
        // clear.
        SlidrConfig config = new SlidrConfig.Builder()
                .primaryColor(primary)
                .position(SlidrPosition.LEFT)
                .sensitivity(1.0f)
                .scrimColor(0xff000000)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.18f)
                .build();
        Slidr.attach(this, config);
    }
}
