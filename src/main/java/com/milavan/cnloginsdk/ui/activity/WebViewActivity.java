/*
 * Hosts a WindVane web view fragment that loads a URL passed in the intent, under a title bar with
 * a back button. openUrl builds the launching intent, and initViews reads its extras, configures
 * the web view and attaches the fragment. Leaving the screen, by the back button or by system back
 * once the page has no history, sends a CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL local broadcast before
 * finishing.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_webview;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts such as an Application, because
     * Android will not start an activity from them without a task. A null url or title is passed
     * through and skipped later.
     */
    public static void openUrl(Context context, String url, String title) {
        Intent it = new Intent();
        it.setClass(context, WebViewActivity.class);
        it.putExtra(URL_PARAM, url);
        it.putExtra(TITLE_PARAM, title);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    public static final String URL_PARAM = "url_param";
    public static final String TITLE_PARAM = "title_param";

    private TextView titleView;
    private View backBtn;

    private WVWebViewFragment webviewFragment;

    private String url;
    private String title;

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        webviewFragment = new WVWebViewFragment(this);
        // The settings are changed on the fragment's web view before the fragment is attached,
        // with JavaScript, DOM storage and network images allowed.
        WebSettings webSettings = webviewFragment.getWebView().getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        url = getIntent().getStringExtra(URL_PARAM);
        title = getIntent().getStringExtra(TITLE_PARAM);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Without a url the fragment gets no arguments at all.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webviewFragment.setArguments(bundle);
        }

        ft.add(R.id.root_contaniner, webviewFragment);
        ft.commit();
        // Runs the add at once instead of waiting for the next main-loop pass.
        fragmentManager.executePendingTransactions();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            cancel();
        }
    }

    private void cancel() {
        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL.name());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back steps through web history first. Only when there is no history, no fragment
        // or no web view does it cancel, just like the title-bar button.
        if (webviewFragment == null || webviewFragment.getWebView() == null || !webviewFragment.getWebView().canGoBack()) {
            cancel();
        } else {
            webviewFragment.getWebView().goBack();
        }
    }
}
