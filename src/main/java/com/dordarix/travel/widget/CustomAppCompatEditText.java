/*
 * AppCompatEditText subclass that adds nothing beyond the three standard view constructors, so
 * layouts can name it while it behaves as a plain AppCompatEditText.
 */
package com.dordarix.travel.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The password fields' edit text.
 */
public class CustomAppCompatEditText extends AppCompatEditText {

    public CustomAppCompatEditText(Context context) {
        super(context);
    }

    public CustomAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
