/*
 * Settings screen that shows the app version, the logged-in phone number and a push-notification
 * switch, and sends taps on to change-phone, change-password, upgrade check, avatar and nickname
 * editing, and logout. The switch reads the "user.push_status" config value, where "1" means on
 * and anything else means off. Every change the user makes goes through updatePushStatus, which
 * signs a request and writes the new status back to config only after the server accepts it. When
 * the request fails, the switch is flipped back while restoringPushToggle is set, so the listener
 * ignores that change. Logout signs a request, then clears the local session and closes the
 * activity whether the server answers normally or reports an error.
 */
package com.dordarix.travel.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.PackageUtils;
import com.android.framewok.utils.StringUtils;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.common.ui.ChangePwdActivity;
import com.dordarix.travel.service.UploadLocationService;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.RequestSigner;
import com.tencent.bugly.beta.Beta;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SettingsFragment extends BaseFragment {

    @BindView(R.id.phone)
    AppCompatTextView phone;
    @BindView(R.id.logout_button)
    AppCompatTextView logoutBtn;
    @BindView(R.id.logout_layout)
    View logoutLayout;
    @BindView(R.id.version)
    AppCompatTextView version;
    @BindView(R.id.msg_switch_control)
    ToggleButton jpushToggleBtn;
    /**
     * True only while showToast flips the switch back, so onCheckedChanged returns early instead
     * of sending a second request.
     */
    private boolean restoringPushToggle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initViews() {
        super.initViews();
        version.setText(PackageUtils.getVersionName(getActivity()));

        String pushStatus = AppContext.getInstance().getConfig("user.push_status");
        // A missing or empty value counts as "1", so a user who never touched the switch sees
        // notifications on.
        if(TextUtils.isEmpty(pushStatus)) pushStatus = "1";
        boolean isPushEnable = pushStatus.equals("1");
        // The saved state is applied before the listener is attached, so restoring it here does
        // not send a request.
        jpushToggleBtn.setChecked(isPushEnable);
        jpushToggleBtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if(restoringPushToggle) return;
                // Turning on is sent at once. Turning off first asks for confirmation in a dialog
                // that neither back nor an outside touch can dismiss, so one of its two buttons
                // must be chosen.
                if(isChecked) {
                    updatePushStatus("1");
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("提醒：消息通知关闭之后，订单相关信息将无法收到！")
                            .setPositiveButton("保留通知", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This re-check is not guarded by restoringPushToggle, so it
                                    // re-enters onCheckedChanged with isChecked true and sends
                                    // status "1".
                                    buttonView.setChecked(true);
                                }
                            })
                            .setNegativeButton("残忍关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "2" is the off value, and it is sent only after the user
                                    // confirms in the dialog.
                                    updatePushStatus("2");
                                }
                            })
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the logout row and the phone text follow login changes
        // made on other screens.
        boolean isLogin = StringUtils.toBoolean(AppContext.getInstance().getConfig("user.isLogin"));
        if (isLogin) {
            logoutLayout.setVisibility(View.VISIBLE);
            // A missing mobile value is shown as an empty string rather than passed to setText as
            // null.
            phone.setText(AppContext.getInstance().getConfig("user.mobile") == null ? "" : AppContext.getInstance().getConfig("user.mobile"));
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.change_phone_view)
    public void changePhone() {
        Bundle args = new Bundle();
        args.putString("title", "更改手机");
        args.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_CHANGE_PHONE);
        openActivity(FragmentDetailsActivity.class, false, args);
    }

    @OnClick(R.id.change_password_layout)
    public void changePassword() {
        openActivity(ChangePwdActivity.class);
    }

    @OnClick(R.id.update_layout)
    public void update() {
        Beta.checkUpgrade();
    }

    @OnClick(R.id.change_avatar_layout)
    public void changeAvatar() {
        Bundle args = new Bundle();
        args.putString("title", "修改头像昵称");
        args.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_CHANGE_NICKNAME);
        openActivity(FragmentDetailsActivity.class, false, args);
    }

    @OnClick(R.id.logout_layout)
    public void gotoLogout() {
        DialogUtils.showConfirmDialog(getActivity(), "确定", "取消", "",
                "确认退出？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Sends a logout request signed with the stored token. The single string returned by
     * RequestSigner.sign is the only argument to commonRequest, and LoadingTransformer shows a
     * waiting indicator tied to this fragment while the request runs.
     */
    private void logout() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.logout_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        String sign = RequestSigner.sign(params);

        ApiManager.createRetrofit().getApiService().commonRequest(sign)
                .compose(new LoadingTransformer(getString(R.string.wait_to_logout_tip)).showLoadingForFragment(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((Response) t);
                    }

                    // Local teardown runs when the stream completes, in this order: hide the
                    // logout row, clear the phone, stop location upload, clear notifications, drop
                    // the session, close the activity.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        logoutLayout.setVisibility(View.GONE);
                        phone.setText("");
                        // The keep-alive flag is cleared before the service is stopped, so it
                        // already reads false when the stop happens.
                        UploadLocationService.keepAlive = false;
                        getActivity().stopService(new Intent(getActivity(), UploadLocationService.class)); //停止定位
                        JPushInterface.clearAllNotifications(getActivity());
                        AppContext.getInstance().logout();
                        getActivity().finish();
                    }

                    public void handleResponse(Response response) {

                    }

                    // When BaseObserver hands over an error message, the message is not shown. The
                    // local session is still cleared, the loading dialog dismissed and the
                    // activity closed, so the user ends up logged out locally either way.
                    @Override
                    public void showToast(String msg) {
                        logoutLayout.setVisibility(View.GONE);
                        phone.setText("");
                        AppContext.getInstance().logout();
                        DialogUtils.dismissDialog();
                        getActivity().finish();
                    }
                });
    }

    /**
     * Sends the on or off status ("1" or "2") with the token and the push registration id. Results
     * are observed on the main thread because the callbacks touch the switch.
     */
    private void updatePushStatus(final String status) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.pushswitch_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        params.put("push_status", status);
        // The registration id is cached in config as "juser.id". When the cache is empty, the id
        // is fetched from JPush and stored so later calls reuse it.
        String juserId = AppContext.getInstance().getConfig("juser.id");
        if(TextUtils.isEmpty(juserId)) {
            juserId = JPushInterface.getRegistrationID(getActivity().getApplicationContext());
            AppContext.getInstance().putConfig("juser.id", juserId);
        }
        params.put("juser_id", juserId);
        String sign = RequestSigner.sign(params);
        ApiManager.createRetrofit().getApiService().commonRequest(sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((Response) t);
                    }

                    public void handleResponse(Response response) {
                        // a refused switch goes back too, and the saved status stays
                        if (!response.isSuccess()) {
                            showToast(response.message);
                            return;
                        }
                        // Config is written only after the server accepts, so a failed call leaves
                        // the previously saved status in place.
                        AppContext.getInstance().putConfig("user.push_status", status);
                        JPushInterface.clearAllNotifications(getActivity());
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtil.show(getActivity(), msg);
                        // The switch goes back to where it was, without sending that again.
                        restoringPushToggle = true;
                        // Sets the opposite of what was sent: a failed "1" turns the switch off,
                        // and a failed "2" turns it back on.
                        jpushToggleBtn.setChecked(!"1".equals(status));
                        restoringPushToggle = false;
                    }
                });
    }
}
