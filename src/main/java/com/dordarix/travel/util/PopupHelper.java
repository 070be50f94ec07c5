/*
 * Shows one PopupWindow at the bottom of an activity and dims the activity's window while it is
 * open. showPopup keeps the window in a static field, sets the window alpha to 0.5 and registers a
 * dismiss listener that sets it back to 1; dismissPopup closes the stored window. A second
 * showPopup replaces the stored reference, so only the newest popup can be closed through
 * dismissPopup.
 */
package com.dordarix.travel.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dordarix.travel.R;

public class PopupHelper {

    private static PopupWindow popup;

    /**
     * 显示PopupWindow
     *
     * @param context 传入Activity的上下文
     * @param view    自定义要显示的View,和宽高
     * @param parent  view要添加在parent上
     */
    public static void showPopup(Context context, View view, View parent) {
        // 新建PopupWindow
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使PopupWindow可获取焦点
        popup.setFocusable(true);
        // 解决键盘遮盖问题
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 背景变暗
        setWindowAlpha(context, 0.5f);
        // 设置进入和退出时的动画
        popup.setAnimationStyle(R.style.Dialog_style);
        // 显示在宿主的底部
        popup.showAtLocation(parent, Gravity.BOTTOM, 100, 100);

        // Although it is registered after the popup is shown, the listener still runs on
        // dismissal, whether that happens through dismissPopup or some other way, so the dimming
        // is undone.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1);
            }
        });
    }

    /**
     * 销毁PopupWindow
     */
    public static void dismissPopup() {
        // Does nothing when there is no popup or it is already closed; the field is cleared only
        // after a real dismiss.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * 设置view背景透明
     *
     * @param value value 值在[0,1]之间
     */
    public static void setWindowAlpha(Context context, float value) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = value;
        activity.getWindow().setAttributes(lp);
    }

}
