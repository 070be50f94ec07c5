/*
 * Sets up and opens a Umeng share panel for two platforms with a fixed app image, then reports the
 * outcome with toasts. init must run before share, since it sets the context, texts, image and
 * callback that share uses, and the context must be an Activity because both methods cast it. The
 * share type is kept in a static field so the static callback class can read it, which means every
 * instance sees the type from the most recent init call.
 */
package com.dordarix.travel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

public class ShareHelper {

    // 分享
    public Context context;
    private String title, text, targetUrl;

    private UMImage media;
    private UMShareListener listener;
    private static int shareType;
    /**
     * onResult compares shareType with these three values; any other type shows no toast.
     */
    public static final int SHARE_RESULT_ONE = 1001;
    public static final int SHARE_RESULT_TWO = 1002;
    public static final int SHARE_RESULT_THREE = 1003;

    /**
     * 初始化分享参数
     *
     * @param context   上下文
     * @param title     分享的标题
     * @param text      分享的内容
     * @param targetUrl 分享的网站
     */
    public void init(Context context, String title, String text, String targetUrl,int shareType) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.targetUrl = targetUrl;
        // The image is decoded from the app's share icon resource on every init call.
        this.media = new UMImage(this.context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_umeng_share));
        this.shareType=shareType;
        listener = new ShareResultListener((Activity) this.context);
        // Switches on the Umeng library's global debug mode each time init runs.
        Config.DEBUG = true;
    }

    /**
     * 分享
     */
    public void share() {
        // Opens a panel that lists only the two platforms in setDisplayList; the chosen one
        // receives the image, title, text and link, and the outcome goes to listener.
        new ShareAction((Activity) context)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(media)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(targetUrl)
                .setCallback(listener).open();
    }

    /**分享回调*/
    private static class ShareResultListener implements UMShareListener {
        // 使用弱引用，防止内存泄漏
        private WeakReference<Activity> activityRef;

        private ShareResultListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The toast is chosen by the static shareType, not by which platform was used.
            switch (shareType) {
                case SHARE_RESULT_ONE:
                    ToastUtil.show(activityRef.get(), "");
                    break;
                case SHARE_RESULT_TWO:
                    ToastUtil.show(activityRef.get(), "");
                    break;
                case SHARE_RESULT_THREE:
                    ToastUtil.show(activityRef.get(), "");
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(activityRef.get(), "");
            Log.e("", t + "");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(activityRef.get(), "");
        }

    }

}
