/*
 * Logs the user in with phone and password: checks the input, sends a signed login request with
 * the cached push registration id, and on success saves the returned user, posts a UserEvent and
 * closes. The same login path starts from the button, the keyboard action key, auto-login in
 * initData when the "user.autoLogin" config flag is set, and the result of ForgetPwdActivity.
 * Server state 3001 opens a phone-verification screen instead, and a CloseLoginEvent closes this
 * screen from elsewhere.
 */
package com.dordarix.travel.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.Logger;
import com.android.framewok.utils.NetworkUtils;
import com.android.framewok.utils.StringUtils;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.CloseLoginEvent;
import com.dordarix.travel.event.UserEvent;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.psw_editor)
    EditText passwordText;
    @BindView(R.id.account_editor)
    EditText accountText;
    @BindView(R.id.login)
    Button loginBtn;
    @BindView(R.id.register)
    AppCompatButton register;
    @BindView(R.id.forget_pwd)
    AppCompatTextView forgetPwd;

    /**
     * The success callback copies these fields, not login's parameters, into the stored user, so
     * every caller sets them before calling login.
     */
    private String savedAccount = "";
    private String savedPassword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.login);
        forgetPwd.getPaint().setAntiAlias(true);
        accountText.addTextChangedListener(this);
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A key's release comes after its press: only the press logs in.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return false;
                // event is null when the action comes from the soft keyboard's action button, so
                // that path always logs in; returning false leaves the default editor action
                // handling in place.
                hideKeyboard(passwordText);
                attemptLogin();
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The flag is stored as a string; ForgetPwdActivity writes "true" after a successful
        // reset.
        if (StringUtils.toBoolean(AppContext.getInstance().getConfig("user.autoLogin"))) {
            autoLogin();
        }
    }

    private void autoLogin() {
        Logger.log("autoLogin");
        // Intent extras take priority over the stored user, and if the two together don't give
        // both an account and a password, nothing is sent. The account is set before the password
        // because setting it fires afterTextChanged, which empties the password when the account
        // is shorter than 11 characters.
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            accountText.setText(extrasBundle.getString("phone"));
            passwordText.setText(extrasBundle.getString("password"));
        } else {
            if (AppContext.getInstance().loadUser() != null) {
                User user = AppContext.getInstance().loadUser();
                accountText.setText(user.mobile);
                passwordText.setText(user.password);
            }
        }
        savedAccount = accountText.getText().toString();
        savedPassword = passwordText.getText().toString();
        if (TextUtils.isEmpty(savedAccount) || TextUtils.isEmpty(savedPassword))
            return;
        login(savedAccount, savedPassword);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgetPwdActivity is the only screen started for a result here (request code 100), so
        // any RESULT_OK carries its phone and password extras. The fields are set in the same
        // order as in autoLogin so the watcher doesn't wipe the password.
        if (resultCode == RESULT_OK) {
            accountText.setText(data.getStringExtra("phone"));
            passwordText.setText(data.getStringExtra("password"));
            attemptLogin();
        }
    }

    @OnClick({R.id.login, R.id.forget_pwd, R.id.register})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login:
                attemptLogin();
                break;
            case R.id.forget_pwd:
                startActivityForResult(new Intent(this, ForgetPwdActivity.class), 100);
                break;
            case R.id.register:
                startActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * Returns early when isInputInvalid has already shown an error; otherwise it snapshots both
     * fields and logs in with them.
     */
    private void attemptLogin() {
        if (isInputInvalid()) return;
        savedAccount = accountText.getText().toString();
        savedPassword = passwordText.getText().toString();
        login(savedAccount, savedPassword);
    }

    private void login(final String phone, final String password) {
        // 在线登录
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("method", "api.fd.login_demo");
        params.put("token", "1234567812345678");
        params.put("version", "demo");
        // 极光推送注册 ID，本地未缓存时从 JPush 获取并保存
        String registrationId = AppContext.getInstance().getConfig("juser.id");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = JPushInterface.getRegistrationID(this);
            AppContext.getInstance().putConfig("juser.id", registrationId);
        }
        params.put("juser_id", TextUtils.isEmpty(registrationId) ? "0" : registrationId);
        params.put("resource", "2");

        ApiManager.createRetrofit().getApiService()
                .login(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.wait_to_login_tip))
                        .showLoadingForActivity(this))
                .subscribe(new BaseObserver<Response<User>>(100) {
                    @Override
                    public void onSuccess(Response<User> response) {
                        if (response.isSuccess()) {
                            User user = response.result;
                            // Gives the response user the credentials used for this attempt so
                            // saveUser stores them; autoLogin later reads mobile and password back
                            // through loadUser.
                            user.mobile = savedAccount;
                            user.password = savedPassword;
                            if (user.user_type != null && user.user_type.equals("2")) {
                                RequestSigner.onDriverLoggedIn(LoginActivity.this);
                            }
                            onLoginSuccess(user);
                        } else if (response.state == 3001) {
                            Intent intent = new Intent(LoginActivity.this, FragmentDetailsActivity.class);
                            intent.putExtra("title", "登录验证");
                            intent.putExtra("phone", savedAccount);
                            intent.putExtra("password", password);
                            intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_VERIFY_PHONE);
                            startActivity(intent);
                        } else if (TextUtils.isEmpty(response.message)) {
                            ToastUtil.showMessage(LoginActivity.this, getString(R.string.failed));
                        } else ToastUtil.showMessage(LoginActivity.this, response.message);
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtil.showMessage(LoginActivity.this, msg);
                    }

                });
    }

    /**
     * Returns true after showing the first problem found, false when all checks pass, in this
     * order: network, empty account, blank account, empty password, password under 6 characters.
     * Example: an account of "   " passes the length check but fails the trimmed check, and a
     * password of "12345" is rejected as too short.
     */
    private boolean isInputInvalid() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.show(this, getString(R.string.unavailable_network));
        } else if (accountText.getText().length() == 0) {
            accountText.setError(getString(R.string.please_input_phone));
            accountText.requestFocus();
        } else if (TextUtils.isEmpty(accountText.getText().toString().trim())) {
            accountText.requestFocus();
            accountText.setError("手机号无效，请重新输入");
        } else if (passwordText.getText().length() == 0) {
            passwordText.setError(getString(R.string.please_input_password));
            passwordText.requestFocus();
        } else if (passwordText.getText().toString().length() < 6) {
            passwordText.setError(getString(R.string.error_short_pwd));
            passwordText.requestFocus();
        } else return false;
        return true;
    }

    /**
     * saveUser runs before UserEvent is posted, so the new user is stored before subscribers are
     * notified; then any dialog is dismissed and the screen closes.
     */
    private void onLoginSuccess(User user) {
        AppContext.getInstance().saveUser(user);
        EventBus.getDefault().post(new UserEvent());
        DialogUtils.dismiss();
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // At 11 or more characters focus moves to the password field; any shorter value clears
        // focus and empties the password. Example: deleting one digit of an 11-digit number also
        // wipes a password already typed.
        if (s.toString().length() >= 11) {
            passwordText.requestFocus();
        } else {
            passwordText.clearFocus();
            passwordText.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLoginEvent(CloseLoginEvent event) {
        finish();
    }

}
