/*
 * Base fragment of the travel screens: it inflates and binds the layout, runs a chain of empty
 * hooks, receives user events from EventBus, and offers helpers for opening activities, hiding the
 * keyboard and reaching the HTTP API. isViewCreated follows the view's life, while the EventBus
 * registration follows the whole fragment's life, which is longer.
 */
package com.dordarix.travel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.ApiService;
import com.dordarix.travel.event.UserEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Fragment base. It is registered with EventBus from onCreate to onDestroy. onCreateView inflates
 * getLayoutId(), binds the views and then runs each set-up hook once, in this order: initView(),
 * initView(View), initViews(), initViews(View), onInitView(View), onViewInflated(View),
 * setupItemClick(), initData(), loadData().
 */
public abstract class BaseFragment extends RxFragment implements View.OnClickListener {

    /**
     * Set true before the set-up hooks run and false in onDestroyView; event handlers can check
     * it, since events still arrive while the view is gone.
     */
    protected boolean isViewCreated;

    protected LayoutInflater mInflater;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onCreate runs once per instance, so the
        // fragment is never registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        isViewCreated = true;
        initView();
        initView(view);
        initViews();
        initViews(view);
        onInitView(view);
        onViewInflated(view);
        setupItemClick();
        initData();
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initView() {
    }

    public void initView(View view) {
    }

    public void initViews() {
    }

    public void initViews(View view) {
    }

    public void onInitView(View view) {
    }

    public void onViewInflated(View view) {
    }

    public void setupItemClick() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
    }

    /**
     * Starts cls with the extras (none when null); finishes the host activity when needFinish.
     */
    public void openActivity(Class<?> cls, boolean needFinish, Bundle extras) {
        // Call only while attached: getActivity() is null before attach and after detach.
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (needFinish && getActivity() != null) {
            getActivity().finish();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, false, null);
    }

    protected void hideKeyboard(EditText v) {
        // The input method service is taken from the application context; HIDE_NOT_ALWAYS leaves
        // open a keyboard that was shown with SHOW_FORCED.
        InputMethodManager manager = (InputMethodManager) v.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && manager.isActive()) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public ApiService getApiService() {
        return ApiManager.createRetrofit().getApiService();
    }
}
