// Stand-in for the Umeng share SDK's share builder (com.umeng.socialize.ShareAction): open() hands
// the title, text and link to Android's share sheet (an ACTION_SEND chooser) and tells the callback
// whether the sheet could be shown.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMImage media;
    private String title;
    private String text;
    private String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(targetUrl)) {
            body = body.isEmpty() ? targetUrl : body + "\n" + targetUrl;
        }
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (Config.DEBUG) {
            Log.d("ShareAction", "share " + title + ": " + body);
        }
        // Success is reported as soon as the chooser starts, naming the first display-list
        // platform (null if the list is empty), and onCancel is never called. The SDK reports the
        // outcome from the platform actually used, including cancels.
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        try {
            activity.startActivity(Intent.createChooser(send, title));
            if (callback != null) {
                callback.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
        }
    }
}
