/*
 * Base activity that wires a subclass's layout and views in onCreate, then lets it fill in only
 * the hooks it needs. Every open and close of a screen gets the same fade transition, and
 * openActivity wraps building the intent and, optionally, closing the current screen.
 */
package com.android.framewok.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity base of the app. onCreate sets the layout of getLayoutId(), binds the views, then runs
 * each set-up hook once, in this order: initView, initViews, initFilters, initTitle, setupTitle,
 * loadFragment, initData.
 */
public abstract class BaseParentActivity extends RxAppCompatActivity {

    /**
     * Same object as this, set before any hook runs so that hooks can use it.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Binding needs the content view, so it must follow setContentView.
        ButterKnife.bind(this);
        setEnterAnimation();
        initView();
        initViews();
        initFilters();
        initTitle();
        setupTitle();
        loadFragment();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    public void initViews() {
    }

    public void initFilters() {
    }

    public void initTitle() {
    }

    public void setupTitle() {
    }

    public void loadFragment() {
    }

    public void initData() {
    }

    /**
     * Transition used when this screen opens.
     */
    public void setEnterAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Transition used when this screen closes.
     */
    public void setExitAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition applies to the transition just started, so it must follow
        // super.finish().
        setExitAnimation();
    }

    /**
     * Starts cls with the extras (none when null), then finishes this screen when needFinish.
     */
    public void openActivity(Class<?> cls, boolean needFinish, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // The new screen is started before this one finishes, and finish() then plays the exit
        // fade.
        if (needFinish) {
            finish();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, false, null);
    }

    /**
     * Overloads Activity.startActivity(Intent) with a class argument and no extras.
     */
    public void startActivity(Class<?> cls) {
        openActivity(cls, false, null);
    }
}
