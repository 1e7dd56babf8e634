/*
 * Sends any link whose scheme is not http, https or file to the system through an ACTION_VIEW
 * intent and then closes the page.
 */
package com.milavan.cnlogin.biz.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

public class HtmlActivity extends WebViewerActivity {

    @Override
    @SuppressLint("NewApi")
    public boolean shouldOverrideUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        // 非http/https/file协议，交给系统应用打开
        if (uri != null && !uri.getScheme().equals("http")
                && !uri.getScheme().equals("https") && !uri.getScheme().equals("file")) {
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                // The page finishes only after startActivity succeeds, but the catch also returns
                // true, so the web view never loads a link that no app could open.
                closeWebView();

                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭WebView
     */
    protected void closeWebView() {
        finish();
    }
}
