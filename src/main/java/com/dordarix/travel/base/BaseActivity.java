/*
 * Base activity that binds a shared title bar (title text, back icon, right icon, right text) and
 * connects each screen to app-wide signals. onCreate registers the activity with the default
 * EventBus and with a broadcast receiver for AppConstants.MESSAGE_KEY, and onDestroy undoes both,
 * so the two steps must stay paired. initView binds the views and turns on the translucent status
 * bar. The back icon goes through onClick, which can refuse to leave the screen. onResume and
 * onPause report the session to MobclickAgent.
 */
package com.dordarix.travel.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.framewok.base.BaseParentActivity;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.ApiService;
import com.dordarix.travel.event.UserEvent;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.RequestSigner;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends BaseParentActivity implements View.OnClickListener {
    /**
     * Passed to requestPermissions in askForCallPermission, so the permission result for
     * CALL_PHONE arrives with this code.
     */
    private static final int CALL_PERMISSION_REQUEST_CODE = 1002;

    @BindView(R.id.title_text)
    protected TextView mTitleText;

    @BindView(R.id.back_img)
    protected ImageView mBackBtn;

    @BindView(R.id.right_img)
    protected ImageView mRightBtn;

    @BindView(R.id.right_text)
    protected TextView mRightText;

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private MessageReceiver messageReceiver;

    /**
     * An inner (non-static) class, so each matching broadcast calls this activity's
     * onMessageReceived hook.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("SK","intent: this is a msg");
            onMessageReceived();
        }
    }

    /**
     * Empty by default; subclasses override it to react to MESSAGE_KEY broadcasts, which a
     * receiver registered without a handler gets on the main thread.
     */
    protected void onMessageReceived() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registration of a class with no @Subscribe method; the empty
        // onUserChangedEvent below gives every subclass one.
        EventBus.getDefault().register(this);
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.MESSAGE_KEY);
        registerReceiver(messageReceiver, filter);
        // RequestSigner is set up only when the config value "user.type" is exactly "2"; a null or
        // any other value skips it.
        String userType=AppContext.getInstance().getConfig("user.type");
        if(userType!=null&&userType.equals("2")) {
            RequestSigner.setup(BaseActivity.this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both unregistrations mirror onCreate; leaving either out keeps the destroyed activity
        // referenced by the bus or by the system.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(messageReceiver);

    }

    @Override
    protected void initView() {
        // The title bar fields are null until this runs, and every binding is required, so each
        // subclass layout must contain title_text, back_img, right_img and right_text.
        ButterKnife.bind(this);
        setTranslucentStatusBar();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @OnClick(R.id.back_img)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // A missing extra reads as 0, so back works unless the launching intent set
                // is_ongoing_order to 1; then a toast asks the user to finish the ongoing order
                // first and the screen stays open.
                int isOngoing=getIntent().getIntExtra("is_ongoing_order",0);
                if(isOngoing==1)
                {
                    ToastUtil.show(this,"请先完成当前正在进行的订单");
                    return;
                }
                onBackPressed();
                break;
            default:
                break;
        }
    }

    protected void hideKeyboard(EditText v) {
        InputMethodManager manager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active for some view.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Without CALL_PHONE, asks for it and returns true: that tap then calls nobody.
     */
    protected boolean askForCallPermission() {
        // When the permission is already granted this returns false, meaning the caller may go on
        // and place the call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            return false;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST_CODE);
        return true;
    }
    /**
     * Empty default; subclasses override it to react when a UserEvent is posted, and it runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {

    }
    /**
     * Calls ApiManager.createRetrofit() on every call and returns its ApiService.
     */
    public ApiService getApiService() {
        return ApiManager.createRetrofit().getApiService();
    }
}
