/*
 * Shows a URL in an embedded WVWebViewFragment under its own title bar and back button. openUrl
 * passes the URL and title as intent extras; initViews reads them, configures the fragment's
 * WebView, and adds the fragment synchronously. Back steps through the web history first, and once
 * there is none it sends a CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL local broadcast and finishes.
 */
package com.milavan.cnlogin.biz.cnloginsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;

import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String URL_PARAM = "url_param";
    public static final String TITLE_PARAM = "title_param";
    private WVWebViewFragment webviewFragment;
    private View backBtn;
    private TextView titleView;
    private String url;
    private String title;

    /**
     * A non-Activity context such as the application context has no task to launch into, so
     * FLAG_ACTIVITY_NEW_TASK is added. An Activity context starts the page in its current task.
     */
    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(URL_PARAM, url);
        intent.putExtra(TITLE_PARAM, title);

        //非Activity的context启动,需要添加新的栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_webview;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout supplies its own title view and back button, so the default action bar is
        // hidden when one exists.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }


        titleView = (TextView) findViewById(R.id.title);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);


        final FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        webviewFragment = new WVWebViewFragment(this);

        // The settings are applied to the WebView that the fragment returns right after
        // construction, before the fragment is attached.
        WebSettings wbSettings = webviewFragment.getWebView().getSettings();
        wbSettings.setBlockNetworkImage(false);
        wbSettings.setDomStorageEnabled(true);
        wbSettings.setJavaScriptEnabled(true);

        url = getIntent().getStringExtra(URL_PARAM);
        title = getIntent().getStringExtra(TITLE_PARAM);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The fragment receives the URL only through its "url" argument. An empty or missing URL
        // leaves the arguments unset.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            webviewFragment.setArguments(bundle);
        }
        webviewFragment.getWebView();
        // Remote debugging of web contents is enabled only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ft.add(R.id.root_contaniner, webviewFragment);
        ft.commit();

        // Runs the add at once, so the fragment is already attached when initViews returns.
        manager.executePendingTransactions();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    private void cancel() {
        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL.name());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The null checks cover a back press that comes before the fragment or its WebView exists.
        if (webviewFragment != null && webviewFragment.getWebView() != null && webviewFragment.getWebView().canGoBack()) {
            webviewFragment.getWebView().goBack();
        } else {
            cancel();
        }
    }

    @Override
    protected void extraPageParam(@NonNull Map<String, String> prop) {
        // Records the raw URL extra in the page properties; the value is null if the activity was
        // started without one.
        prop.put("url", getIntent().getStringExtra(URL_PARAM));
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_WebView);
    }
}
