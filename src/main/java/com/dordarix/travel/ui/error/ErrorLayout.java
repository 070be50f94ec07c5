/*
 * Builds in code a vertical, centred stack of a spinner above a grey message text, and
 * setErrorType chooses which of them show and what the text says. The layout is its own click
 * listener and passes taps on to the listener given by setOnLayoutClickListener, and the current
 * state decides whether a tap passes. It starts hidden: a screen shows it by calling setErrorType
 * with one of the constants and hides it again with HIDE_LAYOUT.
 */
package com.dordarix.travel.ui.error;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state shown over a list: network error, loading, no data (with its text), hidden, or not
 * logged in. A tap in an error, no-data or not-logged-in state goes to the layout click listener
 * (retry); a tap while loading does nothing.
 */
public class ErrorLayout extends LinearLayout implements View.OnClickListener {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NO_LOGIN = 6;

    private final ProgressBar progressBar;
    private final TextView messageText;
    private OnClickListener layoutClickListener;
    /**
     * Kept while another state is shown, so a later NODATA state uses the latest text passed to
     * setNoDataContent.
     */
    private String noDataContent = "暂无数据";
    private int errorType = HIDE_LAYOUT;

    public ErrorLayout(Context context) {
        this(context, null);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(Color.parseColor("#999999"));
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // Starts in the hidden state, so the layout is GONE until a caller picks another state.
        setErrorType(HIDE_LAYOUT);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.layoutClickListener = listener;
    }

    public void setNoDataContent(String content) {
        noDataContent = content;
        // Only the NODATA state shows this text right away; in any other state it waits until
        // setErrorType(NODATA).
        if (errorType == NODATA) {
            messageText.setText(content);
        }
    }

    public void setErrorType(int type) {
        errorType = type;
        // Made visible first so that no shown state needs its own visibility call; the hide branch
        // sets it back to GONE.
        setVisibility(VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                progressBar.setVisibility(GONE);
                messageText.setVisibility(VISIBLE);
                messageText.setText("网络异常，点击重新加载");
                break;
            case NETWORK_LOADING:
                progressBar.setVisibility(VISIBLE);
                messageText.setVisibility(VISIBLE);
                messageText.setText("加载中…");
                break;
            case NODATA:
                progressBar.setVisibility(GONE);
                messageText.setVisibility(VISIBLE);
                messageText.setText(noDataContent);
                break;
            case NO_LOGIN:
                progressBar.setVisibility(GONE);
                messageText.setVisibility(VISIBLE);
                messageText.setText("请先登录");
                break;
            case HIDE_LAYOUT:
            // Any value that is not one of the constants hides the layout, just as HIDE_LAYOUT
            // does.
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing in any state.
        if (errorType != NETWORK_LOADING && layoutClickListener != null) {
            layoutClickListener.onClick(v);
        }
    }
}
