/*
 * Validates the old, new and confirmation password fields, then sends a signed reset request and,
 * on success, saves the new password encrypted in app config and closes the screen. Clicks arrive
 * through onClick, which sends the submit button to resetPassword and the two clear icons to the
 * new and confirm fields. resetPassword runs its checks in a fixed order and returns at the first
 * failure, so only one field shows an error at a time.
 */
package com.dordarix.travel.common.ui;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.StringUtils;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.util.DesUtils;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.widget.CustomAppCompatEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : 修改密码
 */

public class ChangePwdActivity extends BaseActivity implements TextWatcher {
    /**
     * Tapping this clears the new-password field.
     */
    @BindView(R.id.clear1)
    AppCompatImageView clear1;
    /**
     * Tapping this clears the confirmation field.
     */
    @BindView(R.id.clear2)
    AppCompatImageView clear2;
    @BindView(R.id.reset_pwd)
    AppCompatButton resetPwd;
    @BindView(R.id.reset_pwd_layout)
    View resetPwdLayout;
    @BindView(R.id.old_pwd)
    CustomAppCompatEditText oldPwd;
    @BindView(R.id.new_pwd)
    CustomAppCompatEditText newPwd;
    @BindView(R.id.confirm_pwd)
    CustomAppCompatEditText confirmNewPwd;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        mTitleText.setText("");
        resetPwdLayout.setVisibility(View.VISIBLE);
        confirmNewPwd.setHint(R.string.input_new_pwd);
        newPwd.addTextChangedListener(this);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.reset_pwd, R.id.clear2, R.id.clear1})
    @Override
    public void onClick(View v) {
        // Base class handling runs first, then the three ids bound in the annotation are
        // dispatched here; any other id falls through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reset_pwd:
                resetPassword();
                break;
            case R.id.clear1:
                newPwd.setText("");
                break;
            case R.id.clear2:
                confirmNewPwd.setText("");
                break;
            default:
                break;
        }
    }

    private void resetPassword() {
        // The keyboard is dropped for all three fields before any check runs, whether or not a
        // check later fails.
        hideKeyboard(confirmNewPwd);
        hideKeyboard(newPwd);
        hideKeyboard(oldPwd);
        // Emptiness is tested on trimmed text, but the length check below counts the raw text
        // including spaces: "  ab  " is non-empty and has length 6, so it passes both.
        if (TextUtils.isEmpty(oldPwd.getText().toString().trim())) {
            oldPwd.requestFocus();
            oldPwd.setError("");
            return;
        }
        // Accepts 6 to 20 characters inclusive; 5 or 21 characters fail, and focus stays on this
        // field.
        if (oldPwd.length() > 20 || oldPwd.length() < 6) {
            oldPwd.requestFocus();
            oldPwd.setError("密码长度不大于20,不小于6");
            return;
        }
        if (TextUtils.isEmpty(newPwd.getText().toString().trim())) {
            newPwd.requestFocus();
            newPwd.setError("");
            return;
        }
        if (newPwd.length() > 20 || newPwd.length() < 6) {
            newPwd.requestFocus();
            newPwd.setError("密码长度不大于20,不小于6");
            return;
        }

        // Two RequestSigner checks run on the trimmed new password before the per-character scan;
        // each failure focuses the new field and returns.
        if (!RequestSigner.isValidChars(newPwd.getText().toString().trim())) {
            newPwd.requestFocus();
            newPwd.setError("");
            return;
        }
        if (!RequestSigner.hasLetterAndDigit(newPwd.getText().toString().trim())) {
            newPwd.requestFocus();
            newPwd.setError("");
            return;
        }

        // Scans each character of the untrimmed new password, so a single special character
        // anywhere rejects it.
        for (int i = 0; i < newPwd.getText().length(); i++) {
            String tmpStr = String.valueOf(newPwd.getText().toString().charAt(i));
            if (StringUtils.isSpecialChar(tmpStr)) {
                newPwd.requestFocus();
                newPwd.setError("密码为字母和数字组合，不能包含特殊字符");
                return;
            }
        }

        // The confirmation must equal the new password after both are trimmed; only once this
        // passes does the request go out.
        if (!confirmNewPwd.getText().toString().trim().equals(newPwd.getText().toString().trim())) {
            confirmNewPwd.requestFocus();
            confirmNewPwd.setError("两次输入新密码不一致");
            return;
        }

        /**
         * 执行密码修改请求
         */
        Map<String, String> params = new HashMap<>();
        // The old password is sent trimmed, and the new password is taken from the confirm field,
        // which at this point equals the trimmed new field.
        params.put("password", oldPwd.getText().toString().trim());
        params.put("new_password", confirmNewPwd.getText().toString().trim());
        params.put("method", "api.fd.reset_password_demo");
        // The session token is read from app config under "user.token".
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        // sign turns the parameter map into the request payload, and the loading transformer shows
        // a loading dialog for this activity while the call runs.
        ApiManager.createRetrofit().getApiService().resetPassword(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public void handleResponse(Response response) {
                        // On success the confirmed password is stored encrypted under "user.pwd",
                        // the dialog is dismissed and the activity finishes. On failure the server
                        // message is shown, or the generic failed string when that message is
                        // empty.
                        if (response.isSuccess()) {
                            AppContext.getInstance().putConfig("user.pwd", DesUtils.encrypt("YOUR_PASSWORD_KEY", confirmNewPwd.getText().toString().trim()));
                            ToastUtil.showToast(ChangePwdActivity.this, "");
                            DialogUtils.dismissDialog();
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.showToast(ChangePwdActivity.this, response.message);
                            } else {
                                ToastUtil.showToastRes(ChangePwdActivity.this, R.string.failed);
                            }
                        }
                    }


                    @Override
                    public void showToast(String toast) {
                        // Toasts raised by the observer are shown against this activity.
                        ToastUtil.showToast(ChangePwdActivity.this, toast);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
