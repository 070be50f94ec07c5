package com.dordarix.travel.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.DialogUtils;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.DeliveryOrdersAdapter;
import com.dordarix.travel.base.BaseActivity;

public class MyBankCardActivity extends BaseActivity {
    private PopupWindow popupWindow;
    @BindView(R.id.title_bar)
    View titleBar;
    private View dialogView;
    private DeliveryOrdersAdapter ordersAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bankcard;
    }

    @Override
    public void initTitle() {
        mTitleText.setText(getString(R.string.bank_code));
        mRightBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.my_message));
        mRightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.right_img)
    public void showBankCardMenu() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_bankcard, null, false);
        bindPopupClicks(dialogView);
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWindowAlpha(0.5f);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        popupWindow.showAtLocation(titleBar, Gravity.RIGHT | Gravity.TOP, 0, rect.top + titleBar.getMeasuredHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //清除背景色（半透明）
                setWindowAlpha(1f);
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void bindPopupClicks(View view) {
        View changePwdView = view.findViewById(R.id.change_secure_pwd);
        View forgetPwdView = view.findViewById(R.id.forget_secure_pwd);
        View unbindBankView = view.findViewById(R.id.unbind_bank);
        changePwdView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        unbindBankView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismissPopup();
        switch (v.getId()) {
            case R.id.change_secure_pwd:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.change_security_pwd));
                bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_CHANGE_PASSWORD);
                openActivity(FragmentDetailsActivity.class, false, bundle);
                break;
            case R.id.forget_secure_pwd:
                Bundle forgetPwdBundle = new Bundle();
                forgetPwdBundle.putString("title", getString(R.string.forget_security_pwd));
                forgetPwdBundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_RESET_PASSWORD);
                openActivity(FragmentDetailsActivity.class, false, forgetPwdBundle);
                break;
            case R.id.unbind_bank:
                showRemoveBankConfirm();
                break;
            default:
                break;
        }
    }

    private void showRemoveBankConfirm() {
        DialogUtils.showConfirmDialog(this, getString(android.R.string.cancel), getString(R.string.remove), "",
                getString(R.string.hint_confirm_remove_bank_code), new DialogUtils.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, new DialogUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.remove_bank_code));
                        bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_UNBIND_BANK);
                        openActivity(FragmentDetailsActivity.class, false, bundle);
                    }
                });

    }

}
