package com.milavan.cnlogin.biz.h5;

import android.content.Context;
import android.content.Intent;

/**
 * The register flow's web page; whoever opened it by an event name hears how it ended.
 */
public class RegisterWebviewActivity extends WebViewerActivity {

    public static Intent getCallingIntent(Context context, String url) {
        Intent intent = new Intent(context, RegisterWebviewActivity.class);
        intent.putExtra(PARAM_URL, url);
        return intent;
    }

    @Override
    public String getPageName() {
        return "Page_RegisterWebView";
    }
}
