/*
 * Second login step, which checks a phone number with an SMS code. initViews takes the phone and
 * password from the hosting activity's intent. The code button requests a code, and once the
 * server accepts it a one-second Timer starts; its ticks go through countdownHandler to show the
 * seconds left and re-enable the button at zero. The next button sends the phone, password,
 * trimmed code and push registration id. On success the returned user gets those credentials and
 * is saved, login screens are told to close through EventBus, and the activity finishes.
 */
package com.dordarix.travel.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.bean.VerifyCodeEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.event.CloseLoginEvent;
import com.dordarix.travel.event.UserEvent;
import com.dordarix.travel.util.RequestSigner;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VerifyPhoneFragment extends BaseFragment {

    private String phoneNumber;
    private String password;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    @BindView(R.id.get_verify_btn)
    AppCompatButton getVerifyBtn;
    @BindView(R.id.next)
    AppCompatTextView nextView;

    /**
     * Seconds left before another code may be requested; it is reset to 60 when the countdown
     * reaches zero.
     */
    private int countdown = 60;
    private Timer countdownTimer;
    /**
     * Timer ticks run off the main thread, so they post the seconds left here as msg.what, and
     * only this handler touches the button.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks carry 60, 59 and so on down to 0. The first tick, sent at once, shows "60s".
            // The tick carrying 0 arrives about 60 seconds later; it restores the label, enables
            // the button, cancels the timer and sets countdown back to 60.
            if (msg.what == 0) {
                getVerifyBtn.setEnabled(true);
                getVerifyBtn.setText(R.string.get_verify_code);
                countdownTimer.cancel();
                countdown = 60;
            } else {
                getVerifyBtn.setText(msg.what + "s");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_phone;
    }

    @Override
    public void initViews() {
        super.initViews();
        phoneNumber = getActivity().getIntent().getStringExtra("phone");
        password = getActivity().getIntent().getStringExtra("password");
    }

    @OnClick(R.id.get_verify_btn)
    public void handGetVerifyCode() {
        // Disabled before the request so a second tap cannot ask for another code while this one
        // is pending; every failure path enables it again.
        getVerifyBtn.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("type", "2");
        params.put("method", "api.fd.sendverifi_demo");
        params.put("token", "1234567812345678");
        params.put("version", "demo");
        // The whole parameter map is signed into one string, and that string is all that
        // sendVerifyCode receives.
        String sign = RequestSigner.sign(params);
        ApiManager.createRetrofit()
                .getApiService()
                .sendVerifyCode(sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((Response<VerifyCodeEntity>) t);
                    }

                    public void handleResponse(Response<VerifyCodeEntity> response) {
                        if (response.isSuccess()) {
                            getVerifyBtn.setEnabled(false);
                            countdownTimer = new Timer();
                            // The first run is immediate and then one follows every 1000 ms. The
                            // post-decrement sends the current value and lowers the field for the
                            // next tick.
                            countdownTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    countdownHandler.sendEmptyMessage(countdown--);
                                }
                            }, 0, 1000);
                        } else {
                            getVerifyBtn.setEnabled(true);
                            ToastUtil.show(getActivity(), R.string.error_send);
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        getVerifyBtn.setEnabled(true);
                        ToastUtil.show(getActivity(), msg);
                    }
                });
    }

    @OnClick(R.id.next)
    public void handLoginVerify() {
        String typedCode = verifyEditor.getText().toString();
        // countdownTimer is created only after the server accepts a code request. Tapping next
        // before any successful send therefore shows an error on the code field and sends nothing.
        // The timer stays non-null after the countdown ends, so later taps pass this check.
        if (countdownTimer == null) {
            verifyEditor.setError("验证码不一致");
            verifyEditor.requestFocus();
            return;
        } else {
            // Disabled while the request is pending; both failure paths enable it again.
            nextView.setEnabled(false);
        }
        hideKeyboard(verifyEditor);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("password", password);
        params.put("code", typedCode.trim());
        params.put("method", "api.fd.login_verify_demo");
        params.put("token", "1234567812345678");
        params.put("version", "demo");
        String juserId = AppContext.getInstance().getConfig("juser.id");
        // When the cached registration id is missing it is fetched from JPush and stored. If JPush
        // has none yet, "0" is sent instead of an empty value.
        if(TextUtils.isEmpty(juserId)) {
            juserId = JPushInterface.getRegistrationID(getActivity());
            AppContext.getInstance().putConfig("juser.id", juserId);
        }
        params.put("juser_id", TextUtils.isEmpty(juserId) ? "0" : juserId);
        String sign = RequestSigner.sign(params);

        ApiManager.createRetrofit()
                .getApiService()
                .loginVerify(sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((Response<User>) t);
                    }

                    public void handleResponse(Response<User> response) {
                        if (response.isSuccess()) {
                            User user = response.result;
                            // The phone and password from the intent are written into the returned
                            // user before it is saved.
                            user.mobile = phoneNumber;
                            user.password = password;

                            saveUser(user);
                            nextView.setEnabled(false);
                            // RequestSigner.initAfterLogin runs only when the stored "user.type"
                            // is "2"; that value is read after saveUser has run.
                            String userType = AppContext.getInstance().getConfig("user.type");
                            if (userType != null && userType.equals("2")) {
                                RequestSigner.initAfterLogin(getActivity());
                            }

                            // CloseLoginEvent lets other subscribed screens close; saveUser has
                            // already called finish on this activity.
                            EventBus.getDefault().post(new CloseLoginEvent());
                            getActivity().finish();
                        } else {
                            nextView.setEnabled(true);
                            ToastUtil.show(getActivity(), TextUtils.isEmpty(response.message) ? getString(R.string.error_send) : response.message);
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        nextView.setEnabled(true);
                        ToastUtil.show(getActivity(), msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops ticks from posting to countdownHandler after the fragment is gone.
        if (countdownTimer != null) countdownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Stores the user through AppContext, posts a UserEvent for subscribers, then closes the
     * hosting activity.
     */
    private void saveUser(User user) {
        AppContext.getInstance().saveUser(user);
        EventBus.getDefault().post(new UserEvent());
        getActivity().finish();
    }
}
