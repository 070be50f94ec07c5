/*
 * Same screen as LocalWebActivity, built on the X5 SDK's WebView, WebViewClient and
 * WebChromeClient classes, but with no ad extra: only the title extra or the page's own title
 * fills the title line.
 */
package com.dordarix.travel.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page of the "url" extra in the X5 (TBS) WebView, which uses the system WebView when
 * the X5 core is not installed, under the "title" extra (the page's own title when there is none).
 */
public class TBSWebActivity extends AppCompatActivity {

    protected TextView titleText;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(this);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(18);
        // 12dp in pixels, truncated, which is 36 at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleText.setPadding(padding, padding, padding, padding);
        root.addView(titleText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // Zero height and weight 1 give the WebView all the height left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        String title = getIntent().getStringExtra("title");
        // Fixed once: an empty title extra lets each page title replace the text, while a given
        // title stays.
        final boolean pageTitle = TextUtils.isEmpty(title);
        titleText.setText(title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this same WebView instead of leaving the
                // screen.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                if (pageTitle) {
                    titleText.setText(receivedTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
