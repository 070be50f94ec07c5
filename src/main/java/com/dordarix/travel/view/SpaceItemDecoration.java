/*
 * Item decoration that gives every item the same inset on all four sides. The inset is half the
 * configured space.
 */
package com.dordarix.travel.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given number of pixels of space around each item (half on each side of a gap).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving: a space of 9 gives 4 per side, so neighbours end up 8 px apart and the
        // outer edges get 4.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
