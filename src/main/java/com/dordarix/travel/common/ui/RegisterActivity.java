/*
 * Runs a two-step sign-up screen: the first panel collects phone, SMS code and password, and the
 * second collects nickname, avatar and city before a signed multipart registration is posted.
 * Requesting a code starts a one-second Timer whose ticks pass through countdownHandler to show
 * the remaining seconds on the button and, at zero, unlock the phone field again.
 * proceedToCodeInput accepts the first panel only after a code was requested, saves the typed code
 * in verifyCode, ends the countdown and fades to the second panel, and submitRegistration later
 * sends that saved code. Avatar and city choices arrive through the @Subscribe methods from the
 * screens this activity opens. On a successful response the user is saved, events are posted and
 * the screen closes.
 */
package com.dordarix.travel.common.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.CommonUtils;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.NetworkUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.AvatarDialogAdapter;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.bean.VerifyCodeEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.listener.AnimationEndListener;
import com.dordarix.travel.listener.IndexListener;
import com.dordarix.travel.event.AvatarEvent;
import com.dordarix.travel.event.BaseUpdateEvent;
import com.dordarix.travel.event.CloseLoginEvent;
import com.dordarix.travel.event.SelectCityEvent;
import com.dordarix.travel.event.UserEvent;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.ui.SelectCityDialog;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.FlipAnimator;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.TextLengthFilters;
import com.dordarix.travel.util.ViewAnimations;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements IndexListener {
    @BindView(R.id.next)
    Button nextBtn;
    @BindView(R.id.completed)
    Button completedBtn;
    @BindView(R.id.get_verify_btn)
    AppCompatButton getVerifyBtn;
    @BindView(R.id.skip_text)
    AppCompatTextView skipText;
    @BindView(R.id.address_text)
    AppCompatTextView addressText;
    @BindView(R.id.address_layout)
    View addressLayout;
    @BindView(R.id.protocol)
    AppCompatTextView protocol;

    @BindView(R.id.avatar_image)
    CircleImageView avatar;
    @BindView(R.id.instruction)
    TextView instruction;

    @BindView(R.id.phone_editor)
    AppCompatEditText phoneEditor;
    @BindView(R.id.nicknameText)
    AppCompatEditText nicknameText;
    @BindView(R.id.password_editor)
    AppCompatEditText passwordEditor;
    @BindView(R.id.confirm_pwd_editor)
    AppCompatEditText confirmPwdEditor;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    @BindView(R.id.input_phone_layout)
    View inputPhoneLayout;
    @BindView(R.id.input_code_layout)
    View inputCodeLayout;
    @BindView(R.id.male_rbtn)
    AppCompatRadioButton maleRBtn;
    @BindView(R.id.female_rbtn)
    AppCompatRadioButton femaleRBtn;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    /**
     * Holds the code typed on the first panel, taken just before that field is cleared; it stays
     * null until proceedToCodeInput passes every check and is sent as "code".
     */
    private String verifyCode = null;
    /**
     * Set to the label of the checked radio button by the listener from initViews; null until the
     * user picks one.
     */
    private String gender = null;
    private FlipAnimator layoutSwitcher;
    /**
     * Created only by a successful code request, so proceedToCodeInput reads null as "no code
     * requested yet".
     */
    private Timer countdownTimer;
    /**
     * Seconds shown on the button; the handler puts it back to 60 when it receives 0.
     */
    private int countdownSeconds = 60;
    /**
     * -2 means no avatar chosen and blocks submission, -1 means a custom image at avatarPath, and
     * any other value is a preset index sent as "<index>.png".
     */
    private int avatarIndex = -2;
    private final int maxLength = 20;
    /**
     * Local path of the custom avatar image; the file is deleted after a successful registration.
     */
    private String avatarPath;
    private AlertDialog loadingDialog;
    private AvatarDialogAdapter avatarAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        mTitleText.setText(R.string.register_account);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label the user sees becomes the gender value.
                RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                gender = rb.getText().toString();
            }
        });
        layoutSwitcher = new FlipAnimator(inputPhoneLayout, inputCodeLayout, 500L);
    }

    @Override
    public void initFilters() {
        nicknameText.setFilters(new InputFilter[]{ TextLengthFilters.SHORT_LENGTH_FILTER });
    }

    @OnClick({R.id.next, R.id.get_verify_btn, R.id.protocol, R.id.address_layout, R.id.avatar_image,
            R.id.completed, R.id.skip_text})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                proceedToCodeInput();
            break;
            case R.id.get_verify_btn:
                requestVerifyCode();
            break;
            case R.id.protocol:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.title_instruction));
                bundle.putString("url", AppConstants.USER_PROVISIONS_URL);
                openActivity(LocalWebActivity.class, false, bundle);
            break;
            case R.id.address_layout:
                this.openActivity(SelectCityDialog.class);
                // Zero for both transition resources shows the city picker without an opening
                // animation.
                this.overridePendingTransition(0, 0);
            break;
            case R.id.avatar_image:
                // The avatar picker is opened in avatar-change mode with type "register"; the
                // choice comes back through onAvatarUpdateEvent or onAvatarEvent, not through an
                // activity result.
                Intent intent = new Intent(this, FragmentDetailsActivity.class);
                intent.putExtra("title", "设置头像");
                intent.putExtra("type", "register");
                intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_CHANGE_AVATAR);
                startActivity(intent);
            break;
            case R.id.completed:
                submitRegistration();
            break;
            case R.id.skip_text:
                finish();
            break;
            default :
            break;
        }
    }

    /**
     * Checks the first panel in a fixed order and stops at the first failure: phone present, code
     * present, a code actually requested, password present, 6 to 20 characters, passing both
     * RequestSigner letter/digit checks, no character flagged by CommonUtils.isSpecialChar, and
     * equal to the confirmation. For example "abc12" has 5 characters and fails the length rule.
     */
    private void proceedToCodeInput() {
        hideKeyboard(phoneEditor);
        hideKeyboard(passwordEditor);
        hideKeyboard(verifyEditor);
        hideKeyboard(confirmPwdEditor);

        String mobile = phoneEditor.getText().toString().trim();
        String pwd = passwordEditor.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            phoneEditor.requestFocus();
            phoneEditor.setError(getString(R.string.please_input_phone));
            return;
        }
        if (TextUtils.isEmpty(verifyEditor.getText().toString().trim())) {
            verifyEditor.requestFocus();
            verifyEditor.setError(getString(R.string.please_empty_verify));
            return;
        }
        // A typed code is refused unless a code request succeeded earlier in this activity.
        if (countdownTimer == null) {
            verifyEditor.requestFocus();
            verifyEditor.setError(getString(R.string.error_verify_code));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, getString(R.string.please_input_password));
            return;
        }
        // Both bounds are inclusive on the trimmed text, so lengths 6 and 20 pass and 21 fails.
        if (pwd.length() > 20 || pwd.length() < 6) {
            ToastUtil.show(this, "密码长度不大于20,不小于6");
            return;
        }
        if ( !RequestSigner.containsLetterAndDigit(pwd)) {
            ToastUtil.show(this, "密码必须包含字母和数字");
            return;
        }

        if(RequestSigner.isAlphanumericMix(pwd)){
            // Each character is tested on its own as a one-character string.
            for(int i=0;i<pwd.length();i++){
                String temp = String.valueOf(pwd.charAt(i));
                if(CommonUtils.isSpecialChar(temp)){
                    ToastUtil.show(this, "密码为字母和数字组合，不能包含特殊字符");
                    return;
                }
            }
        }else{
            ToastUtil.show(this, "密码必须包含字母和数字");
            return;
        }
        if (!pwd.equals(confirmPwdEditor.getText().toString().trim())) {
            confirmPwdEditor.requestFocus();
            confirmPwdEditor.setError(getString(R.string.error_not_same_pwd));
            return;
        }
        // The code is saved before the field is cleared, and the 0 message then stops the
        // countdown and unlocks the phone field and code button.
        verifyCode = verifyEditor.getText().toString().trim();
        verifyEditor.setText("");
        countdownHandler.sendEmptyMessage(0);
        ViewAnimations.fadeView(inputPhoneLayout, null, 500, false);
        // The second panel is shown only once the fade-out has ended; the protocol link is hidden
        // along with the first panel.
        ViewAnimations.addAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                protocol.setVisibility(View.GONE);
                inputPhoneLayout.setVisibility(View.GONE);
                inputCodeLayout.setVisibility(View.VISIBLE);
                ViewAnimations.fadeView(inputCodeLayout, null, 500, true);
            }
        });
    }

    /**
     * Needs a nickname whose RequestSigner.getCharLength is 3 to 20 inclusive and some avatar
     * choice, then signs all fields into one text part "str" and, for a custom avatar, adds the
     * image file as a second part.
     */
    private void submitRegistration() {
       String nickname = nicknameText.getText().toString().trim();
        if(TextUtils.isEmpty(nickname)){
            nicknameText.setError(getString(R.string.input_nickname));
            nicknameText.requestFocus();
            return;
        }else if (RequestSigner.getCharLength(nickname) > 20 || RequestSigner.getCharLength(nickname) < 3){
            nicknameText.setError("昵称长度为3-20个字符");
            nicknameText.requestFocus();
            return;
        }
        if ( avatarIndex == -2) {
            ToastUtil.show(this, "请选择头像");
            return;
        }
        Map<String,String> map = new HashMap<>();
        // "ok" is what a custom upload sends; preset index 4 gives "4.png".
        String avatarNum = "ok";
        if(avatarIndex != -1){
            avatarNum = String.valueOf(avatarIndex) + ".png";
        }
        map.put("avatar_num", avatarNum);
        map.put("phone",phoneEditor.getText().toString().trim());
        map.put("password",passwordEditor.getText().toString().trim());
        map.put("resource", String.valueOf(2));
        map.put("nickname",nicknameText.getText().toString().trim());
        map.put("method","api.fd.register_demo");
        map.put("token","1234567812345678");
        map.put("device_token", RequestSigner.getDeviceToken(this));
        map.put("version","demo");
        // The push id comes from stored config, otherwise from JPush, and is then stored; an empty
        // JPush result is stored too, so it is fetched again next time, and "0" is sent in its
        // place.
        String juserId = AppContext.getInstance().getConfig("juser.id");
        if(TextUtils.isEmpty(juserId)){
            juserId = JPushInterface.getRegistrationID(getApplicationContext());
            AppContext.getInstance().putConfig("juser.id", juserId);
        }
        if(TextUtils.isEmpty(juserId)){
            juserId = "0";
        }
        map.put("juser_id",juserId);
        map.put("code",verifyCode);
        Map<String, RequestBody> params = new HashMap<>();
        // Every field travels inside this one signed string and not as a separate part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),RequestSigner.sign(map));
        params.put("str", requestBody);
        if(avatarIndex == -1&& avatarPath != null) {
            try {
                File avatarFile = new File(avatarPath);// generate a file then upload it;
                // A missing file is created empty rather than skipped; any exception is printed
                // and the request goes out without the image part.
                if(!avatarFile.exists()){
                    avatarFile.createNewFile();
                }
                // The quotes in this key close the part's name, so the part header reads
                // name="img"; filename="ok.png".
                params.put("img\"; filename=\"ok.png",RequestBody.create(MediaType.parse("image/png"),avatarFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A loading indicator is shown while the request runs; a response goes to
        // onRegisterResponse and a failure to a toast.
        getApiService().register(params)
                .compose(new LoadingTransformer(getString(R.string.wait_to_register_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object beans) {
                        onRegisterResponse((Response<User>)beans);
                    }

                    @Override
                    public void showToast(String toastStr) {
                        ToastUtil.show(RegisterActivity.this,toastStr);
                    }
                });
    }

    /**
     * On success with a result, saves the user and closes the screen; otherwise shows the server
     * message, or a generic failure text when it is empty.
     */
    public void onRegisterResponse(Response<User> registerResponse) {
        if (registerResponse.isSuccess() && registerResponse.result != null) {
            if(!TextUtils.isEmpty(avatarPath)){
                RequestSigner.deleteFile(avatarPath);
            }
            User user = registerResponse.result;
            // The saved user takes mobile and password from the form fields, not from the
            // response.
            user.mobile = phoneEditor.getText().toString().trim();
            user.password = passwordEditor.getText().toString().trim();
            // Only user_type "2" triggers RequestSigner.onDriverRegistered.
            if(user.user_type!=null && user.user_type.equals("2")){
                RequestSigner.onDriverRegistered(this);
            }
            AppContext.getInstance().saveUser(user);
            // A custom avatar leaves the "user.avatar" config unchanged; a preset stores its index
            // as text.
            if(avatarIndex != -1){
                AppContext.getInstance().putConfig("user.avatar", (avatarIndex) + "");
            }
            EventBus.getDefault().post(new UserEvent());
            EventBus.getDefault().post(new CloseLoginEvent());
            DialogUtils.dismissLoading();
            finish();
        } else {
            if (TextUtils.isEmpty(registerResponse.message)) {
                ToastUtil.show(this, R.string.failed);
            } else {
                ToastUtil.show(this, registerResponse.message);
            }
        }
    }

    /**
     * Checks network, then a non-empty phone, then CommonUtils.isValidPhone, and sends the request
     * only when all three pass.
     */
    private void requestVerifyCode() {
        String mobile = phoneEditor.getText().toString().trim();
        if(!NetworkUtils.isConnected(this)){
            ToastUtil.show(this, "请先连接网络");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            phoneEditor.requestFocus();
            phoneEditor.setError(getString(R.string.please_input_phone));
            return;
        }
        if(CommonUtils.isValidPhone(mobile)){
            sendVerifyCode(mobile);
        }else{
            phoneEditor.requestFocus();
            phoneEditor.setError("手机号无效，请重新输入");
        }
    }

    private void sendVerifyCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mobile);
        params.put("type", "1");
        params.put("method", "api.fd.sendverifi_demo");
        params.put("token", "1234567812345678");
        params.put("version", "demo");
        ApiManager.createRetrofit().getApiService()
                .sendVerifyCodeRequest(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object beans) {
                        onVerifyCodeResponse((Response<VerifyCodeEntity>) beans);
                    }

                    @Override
                    public void showToast(String toastStr) {
                        // A failed request re-enables the button so the user can try again.
                        getVerifyBtn.setEnabled(true);
                        ToastUtil.show(RegisterActivity.this,toastStr);
                    }
                });
    }

    /**
     * On success the phone field and button are locked and the timer starts with no delay; because
     * of the post-decrement the ticks send 60, 59 and so on down to 1, and the 61st tick, about 60
     * s later, sends 0 and resets.
     */
    public void onVerifyCodeResponse(Response<VerifyCodeEntity> response) {
        if (response.isSuccess()) {
            getVerifyBtn.setEnabled(false);
            phoneEditor.setEnabled(false);
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownHandler.sendEmptyMessage(countdownSeconds--);
                }
            }, 0, 1000);
        } else {
            getVerifyBtn.setEnabled(true);
            ToastUtil.show(this, getString(R.string.failed));
        }
    }

    /**
     * The handler is created with the activity on the main thread, so messages sent from the
     * Timer's thread are handled there and may change views; msg.what carries the seconds left.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                phoneEditor.setEnabled(true);
                getVerifyBtn.setEnabled(true);
                getVerifyBtn.setText(R.string.get_verify_code);
                // countdownTimer is non-null here, since 0 comes only from the timer itself or
                // from proceedToCodeInput after its null check.
                countdownTimer.cancel();
                countdownSeconds = 60;
            } else {
                getVerifyBtn.setText(msg.what + "s");
            }
        }
    };

    @Override
    public void onIndexChanged(int index) {
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdateEvent(BaseUpdateEvent event){
        // Any index is stored; values outside 1 to 6 keep the previous image but still count as a
        // choice when submitting.
        avatarIndex = event.getIndex();
        switch (event.getIndex()){
            case 1:
                avatar.setImageResource(R.mipmap.ic_a1);
                break;
            case 2:
                avatar.setImageResource(R.mipmap.ic_a2);
                break;
            case 3:
                avatar.setImageResource(R.mipmap.ic_a3);
                break;
            case 4:
                avatar.setImageResource(R.mipmap.ic_a4);
                break;
            case 5:
                avatar.setImageResource(R.mipmap.ic_a5);
                break;
            case 6:
                avatar.setImageResource(R.mipmap.ic_a6);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarEvent(final AvatarEvent event){
        // The image is loaded into a 60dp square target with a placeholder; the path and index -1
        // are set at once, not when loading ends.
        Glide.with(this).load(event.getImgPath()).placeholder(R.mipmap.ic_default_avatar).crossFade().centerCrop().into(new SimpleTarget(CommonUtils.dp2px(this, 60f),
                CommonUtils.dp2px(this, 60f)) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                avatar.setImageDrawable((GlideBitmapDrawable) resource);
            }
        });
        avatarPath = event.getImgPath();
        avatarIndex = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCityEvent(SelectCityEvent event){
        addressText.setText(event.city.name);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the second panel fades back to the first instead of leaving, and returning true
        // consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK && inputPhoneLayout.getVisibility() == View.GONE){
            ViewAnimations.fadeView(inputCodeLayout, null, 500, false);
            ViewAnimations.addAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    protocol.setVisibility(View.VISIBLE);
                    inputCodeLayout.setVisibility(View.GONE);
                    inputPhoneLayout.setVisibility(View.VISIBLE);
                    ViewAnimations.fadeView(inputPhoneLayout, null, 500, true);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps it from posting ticks after the activity is destroyed.
        if (countdownTimer != null) countdownTimer.cancel();
        super.onDestroy();
    }
}
