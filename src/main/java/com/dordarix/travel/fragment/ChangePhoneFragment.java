/*
 * Lets a signed-in user replace their mobile number in two steps: the change layout shows the
 * current number, and tapping the change button cross-fades to a confirm layout where the new
 * number and a verification code are entered. sendVerifyCode validates the new number and requests
 * a code; on success it starts a Timer that feeds a 60-second countdown into countdownHandler,
 * which locks the number field and the button until zero. changePhoneNumber validates the number
 * and code and posts a signed request; on success it clears the stored user, saves the new number,
 * opens the login screen and finishes the host activity. The timer is shared by the send path, the
 * handler and onDestroy.
 */
package com.dordarix.travel.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.CommonUtils;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.VerifyCodeEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneFragment extends BaseFragment {
    @BindView(R.id.confirm_layout)
    View confirmLayout;
    @BindView(R.id.change_layout)
    View changeLayout;

    @BindView(R.id.phone)
    AppCompatTextView phone;
    @BindView(R.id.get_verify_btn)
    AppCompatButton getVerifyBtn;
    /**
     * Both requests read this field; it is disabled while the countdown runs, so the number cannot
     * be edited until the countdown ends.
     */
    @BindView(R.id.new_phone_editor)
    AppCompatEditText newPhoneEditor;
    @BindView(R.id.hint_text)
    AppCompatTextView hintText;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_phone;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getConfig is called twice, and the text falls back to an empty string when no mobile is
        // stored.
        phone.setText(AppContext.getInstance().getConfig("user.mobile") == null ? "" : AppContext.getInstance().getConfig("user.mobile"));
    }

    /**
     * Stays null until a code is sent successfully; each successful send creates a new Timer.
     */
    private Timer timer;
    /**
     * Seconds left. The timer task posts the current value and then decrements it, and the handler
     * resets it to 60 when 0 arrives.
     */
    private int countdown = 60;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so view
     * updates run there and not on the Timer thread. Example: the first tick posts 60 and leaves
     * countdown at 59, so the button reads 60, 59, … 1, and the tick that posts 0 restores the
     * button and cancels the timer.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A zero message ends the countdown. It re-enables the number field and the button,
            // restores the label, stops the timer and resets the counter for the next send.
            if (msg.what == 0) {
                newPhoneEditor.setEnabled(true);
                getVerifyBtn.setEnabled(true);
                getVerifyBtn.setText(R.string.get_verify_code);
                timer.cancel();
                countdown = 60;
            } else {
                // Any other value is shown on the button as the seconds remaining.
                getVerifyBtn.setText(msg.what + "");
            }
        }
    };

    @Override
    public void onDestroy() {
        // timer is null if no code was ever sent; cancelling it stops further ticks once the
        // fragment is destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.get_verify_btn)
    public void getVerifyCode() {
        sendVerifyCode();
    }

    @OnClick(R.id.change_phone_btn)
    public void changePhone() {
        // Fades the change layout out over 200 ms. Only when that fade ends is the layout removed
        // and the confirm layout shown and faded in over 300 ms, so the two never appear together.
        ObjectAnimator animator = ObjectAnimator.ofFloat(changeLayout, "alpha", 1, 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                changeLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(confirmLayout,"alpha",0,1);
                fadeIn.setDuration(300);
                fadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @OnClick(R.id.confirm_change_btn)
    public void confirmChangePhone() {
        changePhoneNumber();
    }

    /**
     * 修改手机号码
     */
    private void changePhoneNumber() {
        // The checks run in order: empty number, invalid format, empty code. The first failure is
        // reported and no request is sent.
        String newPhone = newPhoneEditor.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError(getString(R.string.please_input_phone));
        } else if (!CommonUtils.isPhoneNumber(newPhone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError("手机号无效，请重新输入");
        }else if(TextUtils.isEmpty(verifyEditor.getText().toString().trim())){
            ToastUtil.showShort(getActivity(), R.string.please_empty_verify);
        }else {
            // The request carries the trimmed number and code plus method, token and version, and
            // RequestSigner.sign turns the map into the argument changePhone takes.
            Map<String, String> params = new HashMap<>();
            params.put("phone", newPhoneEditor.getText().toString().trim());
            params.put("method", "api.fd.set_phone_demo");
            params.put("token", AppContext.getInstance().getConfig("user.token"));
            params.put("version", "demo");
            params.put("code", verifyEditor.getText().toString().trim());
            ApiManager.createRetrofit()
                    .getApiService()
                    .changePhone(RequestSigner.sign(params))
                    .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForFragment(this))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((Response) o);
                        }

                        public void handleResponse(Response response) {
                            if (response.isSuccess()) {
                                //修改手机号码成功
                                AppContext.getInstance().clearUser();
                                // The new number and the auto-login flag are stored after
                                // clearUser runs, and the number is also passed to LoginActivity
                                // under the key "phone".
                                AppContext.getInstance().putConfig("user.mobile",newPhoneEditor.getText().toString());
                                AppContext.getInstance().putConfig("user.autoLogin","true");
                                Bundle bundle = new Bundle();
                                bundle.putString("phone",newPhoneEditor.getText().toString());
                                openActivity(LoginActivity.class, false,bundle);//跳转到登录页面
                                DialogUtils.dismiss();
                                getActivity().finish();
                            } else {
                                // Falls back to the generic failure string when the server sends
                                // no message.
                                if (TextUtils.isEmpty(response.message)) {
                                    ToastUtil.showShort(getActivity(), R.string.failed);
                                } else {
                                    ToastUtil.showShort(getActivity(), response.message);
                                }
                            }
                        }

                        @Override
                        public void showToast(String msg) {
                            ToastUtil.showShort(getActivity(), msg);
                        }
                    });
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = newPhoneEditor.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError(getString(R.string.please_input_phone));
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError("手机号无效，请重新输入");
        } else {
            // Disabled before the request so repeated taps cannot send several codes; each failure
            // path below re-enables it.
            getVerifyBtn.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("phone", newPhoneEditor.getText().toString().trim());
            params.put("type", "3");
            params.put("method", "api.fd.sendverifi_demo");
            params.put("token", "1234567812345678");
            params.put("version", "demo");
            ApiManager.createRetrofit()
                    .getApiService()
                    .sendVerifyCode(RequestSigner.sign(params))
                    .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForFragment(this))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((Response) o);
                        }

                        public void handleResponse(Response<VerifyCodeEntity> response) {
                            if (response.isSuccess()) {
                                //验证码发送成功
                                getVerifyBtn.setEnabled(false);
                                newPhoneEditor.setEnabled(false);
                                // Fires at once and then every 1000 ms on the Timer's own thread,
                                // so the task only posts the counter to countdownHandler and never
                                // touches views itself.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        countdownHandler.sendEmptyMessage(countdown--);
                                    }
                                }, 0, 1000);
                            } else {
                                // A failed send re-enables the button at once and starts no
                                // countdown.
                                getVerifyBtn.setEnabled(true);
                                ToastUtil.showShort(getActivity(), R.string.error_send);
                            }
                        }

                        @Override
                        public void showToast(String msg) {
                            // Re-enables the button here too, so another send can be attempted
                            // after the message.
                            getVerifyBtn.setEnabled(true);
                            ToastUtil.showShort(getActivity(), msg);
                        }
                    });
        }
    }
}
