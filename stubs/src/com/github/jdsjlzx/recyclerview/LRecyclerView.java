// Stand-in for the LRecyclerView library's list (com.github.jdsjlzx.recyclerview.LRecyclerView): a
// RecyclerView that refreshes when pulled down at the top, asks for more when scrolled to the end,
// shows a footer for "no more" and for a network error (tap to reload), swaps in the empty view when
// the list has no items and reports scrolling to an LScrollListener. Header and footer are text rows
// of its LRecyclerViewAdapter; the library's animated indicators are not drawn.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private static final String TEXT_REFRESHING = "正在刷新…";
    private static final String TEXT_LOADING = "正在加载…";
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final String TEXT_NETWORK_ERROR = "网络出错，点击重试";

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private LRecyclerViewAdapter lAdapter;
    private View emptyView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /** Load-more is offered only once the list holds at least a page. */
    private int pageSize = 10;
    private int[] headerColors = {0, 0};
    private int[] footerColors = {0, 0};
    private float touchStartY = -1;
    private int scrolledX;
    private int scrolledY;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (lAdapter != null) {
            lAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        // Any adapter is accepted, but a plain one gets no header, no footer, no empty view and no
        // load-more. The library instead casts the adapter to LRecyclerViewAdapter and fails on
        // any other type.
        lAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        super.setAdapter(adapter);
        if (lAdapter != null) {
            lAdapter.registerAdapterDataObserver(emptyObserver);
            lAdapter.setHeaderColors(headerColors[0], headerColors[1]);
            lAdapter.setFooterColors(footerColors[0], footerColors[1]);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /** The stand-in draws no animated indicator, so the style is not used. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The stand-in draws no animated indicator, so the style is not used. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        setFooter(noMore ? TEXT_NO_MORE : null, null);
    }

    /** Ends a refresh or a load-more; pageSize is the size of a full page. */
    public void refreshComplete(int pageSize) {
        this.pageSize = pageSize;
        if (refreshing) {
            refreshing = false;
            if (lAdapter != null) {
                lAdapter.setHeader(null);
            }
        }
        if (loadingMore) {
            loadingMore = false;
            if (!noMore) {
                setFooter(null, null);
            }
        }
    }

    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        loadingMore = false;
        setFooter(TEXT_NETWORK_ERROR, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingMore = true;
                setFooter(TEXT_LOADING, null);
                listener.reload();
            }
        });
    }

    /** Colours are resource ids; the stand-in has no indicator to colour. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        headerColors = new int[]{color(hintColor), color(backgroundColor)};
        if (lAdapter != null) {
            lAdapter.setHeaderColors(headerColors[0], headerColors[1]);
        }
    }

    /** Colours are resource ids; the stand-in has no indicator to colour. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footerColors = new int[]{color(hintColor), color(backgroundColor)};
        if (lAdapter != null) {
            lAdapter.setFooterColors(footerColors[0], footerColors[1]);
        }
    }

    private int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    private void setFooter(String text, OnClickListener click) {
        if (lAdapter != null) {
            lAdapter.setFooter(text, click);
        }
    }

    private void checkEmpty() {
        if (emptyView == null || lAdapter == null) {
            return;
        }
        boolean empty = lAdapter.getInnerItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = touchStartY < 0 ? 0 : event.getRawY() - touchStartY;
                touchStartY = -1;
                // No header follows the finger here. A pull of more than 64 dp that ends with the
                // list at its top starts the refresh on release. The library's header stretches
                // while it is pulled and refreshes once pulled past its height.
                float threshold = 64 * getResources().getDisplayMetrics().density;
                if (pulled > threshold && !canScrollVertically(-1)) {
                    startRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchStartY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh() {
        if (refreshListener == null || refreshing || loadingMore || lAdapter == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        setFooter(null, null);
        lAdapter.setHeader(TEXT_REFRESHING);
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledX = Math.max(0, scrolledX + dx);
        scrolledY = canScrollVertically(-1) ? Math.max(0, scrolledY + dy) : 0;
        if (scrollListener != null) {
            if (dy > 0) {
                scrollListener.onScrollDown();
            } else if (dy < 0) {
                scrollListener.onScrollUp();
            }
            scrollListener.onScrolled(scrolledX, scrolledY);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE && loadMoreListener != null && lAdapter != null
                && !refreshing && !loadingMore && !noMore
                && lAdapter.getInnerItemCount() >= pageSize && lastVisiblePosition() >= lAdapter.getItemCount() - 1) {
            loadingMore = true;
            setFooter(TEXT_LOADING, null);
            loadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        return getChildCount() == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }
}
