/*
 * Builds a horizontal row of equal-width text tabs, one for each entry of the tab_bar_send_labels
 * string array, so the tab count follows that array. Exactly one tab is kept selected and
 * recoloured. A tap runs highlight and then the listener with the tab's index. setTabDisplay runs
 * highlight alone, which lets code move the selection without a callback.
 */
package com.dordarix.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordarix.travel.R;

/**
 * A row of five tabs (all, north, east, south, west). A tap highlights the tab and tells the
 * listener; setTabDisplay only highlights.
 */
public class CustTabWidget extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#FFB300");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * Indexed the same way as the label array, and walked by highlight.
     */
    private final TextView[] tabs;
    private OnTabSelectedListener listener;

    public CustTabWidget(Context context) {
        this(context, null);
    }

    public CustTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] labels = context.getResources().getStringArray(R.array.tab_bar_send_labels);
        tabs = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // A final copy gives each click listener its own index rather than the loop variable.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 10 dp converted to pixels for this display, used as top and bottom padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlight(index);
                    // The listener is optional. With none set, a tap only changes the highlight.
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
            // Zero width with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs[i] = tab;
        }
        // The first tab starts selected, and the listener is not called for it.
        highlight(0);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the selection with no callback. An index outside the tab range leaves every tab
     * unselected, because highlight matches none.
     */
    public void setTabDisplay(Context context, int index) {
        highlight(index);
    }

    /**
     * Visits every tab, so the old selection is cleared in the same pass. For example, index 2
     * marks only the third tab selected and coloured.
     */
    private void highlight(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
