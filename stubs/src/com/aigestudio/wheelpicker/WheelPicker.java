// Stand-in for the WheelPicker library's view (com.aigestudio.wheelpicker.WheelPicker): a small
// vertical list picker that draws its items around the selected one, moves the selection by
// dragging (wrapping round when cyclic) and tells its listener the item it settles on.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int visibleItemCount = 7;
    private int itemSpace;
    private boolean cyclic;
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private float downY;
    private int downPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        itemSpace = (int) (12 * getResources().getDisplayMetrics().density);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        selectedPosition = Math.min(selectedPosition, Math.max(0, this.data.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        // An odd count keeps the selected item in the middle.
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        if (!data.isEmpty()) {
            selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getFontSpacing() + itemSpace;
    }

    /** The item index at offset steps from the selection, or -1 past the ends of a non-cyclic wheel. */
    private int indexAt(int position) {
        int size = data.size();
        if (size == 0) {
            return -1;
        }
        if (cyclic) {
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float step = itemHeight();
        int half = visibleItemCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = indexAt(selectedPosition + offset);
            if (index < 0) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float baseline = centerY + offset * step - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selectedPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items to the middle.
                int moved = downPosition + Math.round((downY - event.getY()) / itemHeight());
                int index = cyclic ? indexAt(moved) : Math.max(0, Math.min(moved, data.size() - 1));
                if (index != selectedPosition) {
                    selectedPosition = index;
                    invalidate();
                }
                return true;
            // Unlike the WheelPicker library, there is no fling or settle animation. The selection
            // stays where the finger lifts, and the listener is told at once, only if the item
            // differs from the one at the drag's start.
            case MotionEvent.ACTION_UP:
                if (selectedPosition != downPosition && listener != null) {
                    listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                selectedPosition = downPosition;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
