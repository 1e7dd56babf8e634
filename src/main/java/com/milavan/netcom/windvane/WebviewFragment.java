/*
 * Shows one page in a WindVane UC web view with a loading view over it. newInstance stores the URL
 * in the arguments, onCreate reads it into loadUrl, and onCreateView sets up the web view and
 * starts loading. reload and refreshWithDelay reload or switch pages later. onDestroy tears the
 * web view down and nulls the field, and both of those methods check the field first.
 */
package com.milavan.netcom.windvane;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;

import com.milavan.android.log.CNLog;
import com.milavan.netcom.toast.NetcomToast;
import com.milavan.netcom.utils.NNetwork;
import com.milavan.netcom.widget.LoadingView;
import com.milavan.station.netcom.R;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

/**
 * 显示菜鸟页面的windvane的fragment
 */
public class WebviewFragment extends Fragment {

    private static final String TAG = "WebviewFragment";
    private WVUCWebView webView;
    private String loadUrl;
    private LoadingView loadingView;
    /**
     * Keeping the URL in the arguments bundle lets it survive when the system recreates the
     * fragment, because onCreate reads it back from there.
     */
    public static WebviewFragment newInstance(String url) {
        WebviewFragment webviewFragment = new WebviewFragment();
        Bundle bd = new Bundle();
        bd.putString("url", url);
        webviewFragment.setArguments(bd);
        return webviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loadUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview,container,false);
        initView(root);
        return root;
    }

    private void initView(View root){
        webView = (WVUCWebView) root.findViewById(R.id.webview);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        loadingView.show();
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        CNLog.e("Windwane","userAgentString=" + ua);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Scripts in file pages may not reach other files or other origins, though file access
        // itself stays on.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webView.setWebChromeClient(new WVUCWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // The cover is hidden once progress passes 80, so a slow tail of the load does not
                // hold it up; only reload and refreshWithDelay show it again.
                if (progress > 80){
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                CNLog.i(TAG,"message="+consoleMessage.message());
                return true;
            }
        });

        webView.loadUrl(loadUrl);
    }

    public void reload(){
        // With no network, only a toast is shown. With a network but no web view yet, or none left
        // after onDestroy, the call does nothing.
        if (NNetwork.isNetworkAvailable()){
            if (webView != null) {
                if (loadingView != null){
                    loadingView.show();
                }
                webView.reload();
            }
        } else {
            NetcomToast.show("网络异常");
        }
    }

    public void refreshWithDelay(final String url, long delay){
        if (webView == null) return;
        if (loadingView != null){
            loadingView.show();
        }
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy may null webView during the delay, so the check runs again when the
                // task fires.
                if (webView == null) return;
                refresh(url);
            }
        },delay);
    }

    private void refresh(String refreshUrl){
        // The network is checked when the task runs, not when it was posted; if it is gone, the
        // toast shows and the loading view shown earlier stays visible.
        if (!NNetwork.isNetworkAvailable()) {
            NetcomToast.show("网络异常");
            return;
        }
        if (webView == null) return;
        // A null or empty URL reloads the current page. Otherwise the URL replaces loadUrl and is
        // set as the current URL before loading.
        if (TextUtils.isEmpty(refreshUrl)){
            webView.reload();
        } else {
            loadUrl = refreshUrl;
            webView.setCurrentUrl(refreshUrl,"refresh content web url");
            webView.loadUrl(refreshUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scripts are switched off and history and cache cleared while the view still works, then
        // it is paused, emptied and destroyed. Nulling the field last lets later calls and pending
        // tasks see that it is gone.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearCache(true);
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.coreDestroy();
        webView = null;
    }
}
