package com.dordarix.travel.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.r0adkll.slidr.a.e;

/**
 * Activity that can be closed by swiping from the left edge. Enter and exit animations are
 * overridden to do nothing.
 */
public class BaseSlidrActivity extends BaseActivity {
    @Override
    public void setEnterAnimation() {
    }
    @Override
    public void setExitAnimation() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent color is passed as the primary color of the slide config.
        int primary = ContextCompat.getColor(this, android.R.color.transparent);
        com.r0adkll.slidr.a.a_2 config = new com.r0adkll.slidr.a.a_2.a_3()
                .a(primary)
                .a(e.LEFT )
                .b(1.0f)
                .c(0xff000000)
                .c(0.8f)
                .d(0.0f)
                .e(2400f)
                .f(0.25f)
                .a(true)
                .g(0.18f)
                .a();
        com.r0adkll.slidr.b_2.a(this, config);
    }
}
