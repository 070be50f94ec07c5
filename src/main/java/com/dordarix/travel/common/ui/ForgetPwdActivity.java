/*
 * Runs a two-step password reset. The first panel takes a phone number, requests an SMS code and
 * counts 60 seconds down on the send button. The second panel checks the new password and submits
 * it with the saved code. The countdown runs on a java.util.Timer whose task posts the remaining
 * seconds to a main-thread Handler, which updates the button and, on 0, unlocks the inputs.
 * FlipAnimator swaps the panels forward on "next" and back on the back key, and a successful reset
 * returns the phone and password to the caller through setResult.
 */
package com.dordarix.travel.common.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.NetworkUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.utils.ValidateUtils;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.VerifyCodeEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.util.FlipAnimator;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.widget.CustomAppCompatEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity {

    /**
     * Seconds left in the countdown. The timer task reads and then decrements it on every tick,
     * and the handler sets it back to 60 when the countdown ends or is cut short, so each new
     * request starts again from 60.
     */
    private int countdownSeconds = 60;

    @BindView(R.id.next)
    AppCompatButton nextBtn;
    @BindView(R.id.get_verify_code)
    AppCompatButton getVerifyCodeBtn;
    @BindView(R.id.reset_pwd)
    AppCompatButton resetPwd;
    @BindView(R.id.retrieve_pwd_layout)
    View retrievePwdLayout;
    @BindView(R.id.reset_pwd_layout)
    View resetPwdLayout;
    @BindView(R.id.phone_editor)
    AppCompatEditText phoneEditor;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    @BindView(R.id.confirm_new_pwd)
    CustomAppCompatEditText confirmNewPwd;
    @BindView(R.id.new_pwd)
    CustomAppCompatEditText newPwd;
    @BindView(R.id.clear1)
    AppCompatImageView clear1;
    @BindView(R.id.clear2)
    AppCompatImageView clear2;

    private int retryCount = 0;
    /**
     * Holds the code typed on the first panel, saved by "next" so resetPassword can send it as
     * "code". It stays null until "next" succeeds.
     */
    private String verifyCode = null;
    /**
     * Built forward (retrieve to reset) in initView and rebuilt in reverse in onKeyDown; flip()
     * always acts on whichever direction was built last.
     */
    private FlipAnimator viewSwitcher;
    /**
     * Created only after the server accepts a send-code request, and "next" reads null as "no code
     * requested yet". It is cancelled but never set back to null, so after the first successful
     * send it stays non-null for the life of the activity.
     */
    private Timer countdownTimer;
    /**
     * Created on the main thread, so it handles messages there; that lets ticks from the Timer's
     * background thread reach the views. msg.what carries the remaining seconds.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A value of 0 means the countdown ran out or was stopped by "next": the phone field
            // and button are re-enabled, the label is restored, the timer stops and the counter is
            // rearmed. Example: ticks send 60, 59, …, 1, then 0 about 60 seconds after the first,
            // so the button reads "60s" down to "1s" before it resets.
            if (msg.what == 0) {
                phoneEditor.setEnabled(true);
                getVerifyCodeBtn.setEnabled(true);
                getVerifyCodeBtn.setText(R.string.get_verify_code);
                countdownTimer.cancel();
                countdownSeconds = 60;
            } else {
                getVerifyCodeBtn.setText(msg.what + "s");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        mTitleText.setText(R.string.retrieve_pwd);
        resetPwd.setText(R.string.reset_pwd);
        newPwd.setHint(R.string.input_new_pwd);
        confirmNewPwd.setHint(R.string.confirm_new_pwd);
        viewSwitcher = new FlipAnimator(retrievePwdLayout, resetPwdLayout, 500);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.clear1, R.id.clear2, R.id.reset_pwd, R.id.get_verify_code, R.id.next})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear1:
                newPwd.setText("");
                break;
            case R.id.clear2:
                confirmNewPwd.setText("");
                break;
            case R.id.reset_pwd:
                resetPassword();
                break;
            case R.id.get_verify_code:
                requestVerifyCode();
                break;
            case R.id.next:

                hideKeyboard(phoneEditor);
                hideKeyboard(verifyEditor);
                if (TextUtils.isEmpty(phoneEditor.getText().toString().trim())) {
                    phoneEditor.requestFocus();
                    phoneEditor.setError(getString(R.string.please_input_phone));
                    return;
                } else if (!ValidateUtils.isMobile(phoneEditor.getText().toString().trim())) {
                    phoneEditor.requestFocus();
                    phoneEditor.setError(getString(R.string.error_mobile));
                    return;
                }
                if (TextUtils.isEmpty(verifyEditor.getText().toString().trim())) {
                    verifyEditor.requestFocus();
                    verifyEditor.setError(getString(R.string.please_empty_verify));
                } else if (countdownTimer == null) {
                    verifyEditor.requestFocus();
                    verifyEditor.setError(getString(R.string.error_verify_code));
                } else {
                    // The code is saved before the field is cleared, and message 0 stops the
                    // countdown and re-enables the phone field and send button before the panel
                    // flips.
                    verifyCode = verifyEditor.getText().toString().trim();
                    countdownHandler.sendEmptyMessage(0);
                    verifyEditor.setText("");
                    viewSwitcher.flip();
                }
                break;
        }
    }

    /**
     * Reports bad phone input with toasts, not field errors. It then disables the send button
     * while the request is in flight and passes the parameter map through RequestSigner.sign
     * before sending it behind a LoadingTransformer.
     */
    private void requestVerifyCode() {
        hideKeyboard(phoneEditor);
        hideKeyboard(verifyEditor);
        if (TextUtils.isEmpty(phoneEditor.getText().toString().trim())) {
            ToastUtil.show(ForgetPwdActivity.this, getString(R.string.please_input_phone));
            return;
        } else if (!ValidateUtils.isMobile(phoneEditor.getText().toString().trim())) {
            ToastUtil.show(ForgetPwdActivity.this, getString(R.string.error_mobile));
            return;
        }
        getVerifyCodeBtn.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEditor.getText().toString().trim());
        params.put("type", "4"); // 4	忘记密码
        params.put("method", "api.fd.sendverifi_demo");
        params.put("token", "1234567812345678");
        params.put("version", "demo");

        ApiManager.createRetrofit().getApiService()
                .sendVerifyCode(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.loading))
                        .showLoadingForActivity(this))
                .subscribe(new BaseObserver<Response<VerifyCodeEntity>>() {
                    @Override
                    public void onSuccess(Response<VerifyCodeEntity> response) {
                        // The phone field is locked so the number can't change while the code is
                        // pending. The timer fires at once and then every 1000 ms, each tick
                        // posting the current countdownSeconds and then decrementing it.
                        if (response.isSuccess()) {
                            phoneEditor.setEnabled(false);
                            getVerifyCodeBtn.setEnabled(false);
                            countdownTimer = new Timer();
                            countdownTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    countdownHandler.sendEmptyMessage(countdownSeconds--);
                                }
                            }, 0, 1000);
                        } else {
                            // A rejected send re-enables the button at once; no timer is created,
                            // so "next" still refuses to advance.
                            getVerifyCodeBtn.setEnabled(true);
                            ToastUtil.show(ForgetPwdActivity.this, getString(R.string.error_send));
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        // Failures reported through this callback also re-enable the button;
                        // without it the button would stay disabled.
                        getVerifyCodeBtn.setEnabled(true);
                        ToastUtil.show(ForgetPwdActivity.this, msg);
                    }
                });
    }

    private void validatePassword() {
        hideKeyboard(confirmNewPwd);
        hideKeyboard(newPwd);
        String pwd = newPwd.getText().toString().trim();
        String confirm = confirmNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            newPwd.requestFocus();
            newPwd.setError(getString(R.string.please_input_old_pwd));
            return;
        } else if (TextUtils.isEmpty(confirm)) {
            confirmNewPwd.requestFocus();
            return;
        }
        if (pwd.length() > 20 || pwd.length() < 6) {
            newPwd.requestFocus();
        } else if (confirmNewPwd.length() > 20 || confirmNewPwd.length() < 6) {
            confirmNewPwd.requestFocus();
        }
    }

    /**
     * Checks stop at the first failure, in this order: both fields non-blank, length 6 to 20, at
     * least one letter and one digit, no character flagged by ValidateUtils.isSpecialChar, both
     * entries equal, network present. Example: "abc12" fails on length; "abcdef" passes length but
     * fails the digit check.
     */
    private void resetPassword() {
        hideKeyboard(confirmNewPwd);
        hideKeyboard(newPwd);
        final String phone = phoneEditor.getText().toString().trim();
        String pwd = newPwd.getText().toString().trim();
        final String confirm = confirmNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            newPwd.requestFocus();
            newPwd.setError(getString(R.string.please_input_password));
            return;
        } else if (TextUtils.isEmpty(confirm)) {
            confirmNewPwd.requestFocus();
            confirmNewPwd.setError(getString(R.string.please_input_confirm_pwd));
            return;
        }
        if (pwd.length() > 20 || pwd.length() < 6) {
            ToastUtil.show(ForgetPwdActivity.this, "密码长度不大于20,不小于6");
            return;
        }
        if (!RequestSigner.containsLetter(pwd)) {
            ToastUtil.show(ForgetPwdActivity.this, "密码必须包含字母和数字");
            return;
        } else if (!RequestSigner.containsDigit(pwd)) {
            ToastUtil.show(ForgetPwdActivity.this, "密码必须包含字母和数字");
            return;
        }
        for (int i = 0; i < pwd.length(); i++) {
            String str = String.valueOf(pwd.charAt(i));
            if (ValidateUtils.isSpecialChar(str)) {
                ToastUtil.show(ForgetPwdActivity.this, "密码为字母和数字组合，不能包含特殊字符");
                return;
            }
        }
        // Both values were trimmed, so entries that differ only by leading or trailing spaces
        // count as equal.
        if (!confirm.equals(pwd)) {
            confirmNewPwd.requestFocus();
            confirmNewPwd.setError(getString(R.string.error_not_same_pwd));
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.show(this, "请检查网络");
            return;
        }
        // 在线重置密码
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEditor.getText().toString().trim());
        params.put("password", confirm);
        params.put("method", "api.fd.forget_password_demo");
        params.put("token", "1234567812345678");
        params.put("version", "demo");
        params.put("code", verifyCode);

        ApiManager.createRetrofit().getApiService()
                .forgetPassword(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.loading))
                        .showLoadingForActivity(this))
                .subscribe(new BaseObserver<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // Sets the flag LoginActivity.initData reads, then returns phone and
                        // password with RESULT_OK; LoginActivity.onActivityResult puts them in its
                        // fields and logs in.
                        if (response.isSuccess()) {
                            // 重置成功，直接回退到登录界面并登录
                            AppContext.getInstance().putConfig("user.autoLogin", String.valueOf(true));
                            DialogUtils.dismiss();
                            Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("password", confirm);
                            ForgetPwdActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (TextUtils.isEmpty(response.message))
                                ToastUtil.show(ForgetPwdActivity.this, getString(R.string.failed));
                            else ToastUtil.show(ForgetPwdActivity.this, response.message);
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtil.show(ForgetPwdActivity.this, msg);
                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A GONE retrieve panel is taken to mean the reset panel is showing. Back then flips to
        // the first panel through a switcher rebuilt in reverse instead of closing; in any other
        // case the key is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && retrievePwdLayout.getVisibility() == View.GONE) {
            viewSwitcher = new FlipAnimator(resetPwdLayout, retrievePwdLayout, 500);
            viewSwitcher.flip();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent. Cancelling stops further ticks from posting to the
        // handler after the activity is gone.
        if (countdownTimer != null) countdownTimer.cancel();
        super.onDestroy();
    }

}
