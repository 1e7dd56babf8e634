/*
 * Web view client for a BaseWebViewActivity that intercepts navigation and drives the activity's
 * loading UI. shouldOverrideUrlLoading tries, in order, an optional WebViewClientEvent, sms links,
 * login pages handled natively by LoginUrlInterceptHandler, and otherwise a native deep link jump.
 * Each page start shows the loading dialog and schedules a timeout. Finish, error and SSL error
 * each cancel the timeout, hide the dialog and end pull-to-refresh. When a WebViewClientEvent is
 * set, every page callback is also passed on to it.
 */
package com.milavan.commonlibrary.base.windvane;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.utils.WVUtils;
import com.milavan.commonlibrary.utils.urljump.UrlJumper;

import java.net.URI;
import java.net.URISyntaxException;

public class BaseWVWebViewClient extends WVWebViewClient {

    private Handler mHandler = new Handler();

    /**
     * Milliseconds before the loading dialog is hidden even if the page has not finished. It is
     * static, so a change applies to every instance.
     */
    protected static long URL_LOADING_TIMEOUT_VALUE = 6000;

    private BaseWebViewActivity activity;

    public BaseWVWebViewClient(BaseWebViewActivity activity) {
        super(activity);
        this.activity = activity;
        loginUrlInterceptHandler = new LoginUrlInterceptHandler(activity);
    }

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            activity.hidenDialog();
        }
    };
    private WebViewClientEvent webViewClientEvent;

    public void setWebViewClientEvent(WebViewClientEvent webViewClientEvent) {
        this.webViewClientEvent = webViewClientEvent;
    }

    private LoginUrlInterceptHandler loginUrlInterceptHandler;


    /**
     * Releases the receiver held by the login handler created in the constructor.
     */
    public void unRegisterLoginReceiver() {
        loginUrlInterceptHandler.unRegisterLoginReceiver();
    }

    /**
     * 网页重定向监听器
     * 1、对重定向到登录页进行了定制
     * 2、对手机短信功能进行了定制
     * 3、通过UrlJumper类转发实现URI向deeplinks的跳转
     * 4、其它链接则按照浏览器默认方式加载新地址
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                if (webViewClientEvent != null) {
                    // A true answer from the listener takes priority over all the built-in
                    // handling below.
                    boolean overrideUrlLoading = webViewClientEvent.onShouldOverrideUrlLoading(view, url);
                    if (overrideUrlLoading) {
                        return overrideUrlLoading;
                    }
                }

                if (url.startsWith("sms:")) {
                    // Strips the scheme and reopens the link as smsto:, so sms:123 opens the
                    // messaging app addressed to 123.
                    String phoneStr = url.substring(url.indexOf("sms:") + "sms:".length());
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phoneStr));
                    activity.startActivity(sendIntent);
                    return true;
                }
                //判断Url是否为登录页，是则拦截并走本地登录
                if (WVUtils.isLoginUrl(new URI(url).getHost())) {
                    loginUrlInterceptHandler.doLogin(new LoginUrlInterceptHandler.LoginCallBack() {
                        @Override
                        public void onSuccess() {
                            activity.loginSuccess();
                        }

                        @Override
                        public void onFailture() {
                            activity.loginFailture();
                        }
                    });
                    return true;
                } else {
                    //其它链接则按照deeplinks的方式进行转发
                    UrlJumper.jumpNative(url);
                }
            } catch (URISyntaxException e) {
                // A URL that java.net.URI cannot parse is handed to the system as an external
                // link, in a new task kept out of recents.
                e.printStackTrace();
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activity.startActivity(intent);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        // Reached for empty URLs, after a deep link jump and after the parse-failure fallback, so
        // the default handling also runs in those cases.
        return super.shouldOverrideUrlLoading(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webViewClientEvent != null) {
            webViewClientEvent.onPageStarted(view, url, favicon);
        }
        activity.showDialog();
        // removeCallbacks later drops every pending post of this runnable, so repeated page starts
        // leave no stale timeout once a page ends.
        mHandler.postDelayed(mTimeoutRunnable, URL_LOADING_TIMEOUT_VALUE);

    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webViewClientEvent != null) {
            webViewClientEvent.onReceivedError(view, errorCode, description, failingUrl);
        }
        activity.hidenDialog();
        activity.pullDownRefreshComplete();
        activity.loadErrorView();
        //WebView 不支持该协议时，交给系统按外部链接打开
        if (ERROR_UNSUPPORTED_SCHEME == errorCode) {
            try {
                // Only a scheme the WebView cannot load is passed to the system as an external
                // link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webViewClientEvent != null) {
            webViewClientEvent.onPageFinished(view, url);
        }

        //判断加载的页面标题
        if (activity.isAutoTitle()) {
            String title = view.getTitle();
            // Falls back to the app name when the page has no title or reports its URL as the
            // title.
            if (TextUtils.isEmpty(title) || url.equals(title)) {
                activity.getTitleBarView().updateTitle(R.string.app_name);
            } else {
                activity.getTitleBarView().updateTitle(title);
            }
        }
        mHandler.removeCallbacks(mTimeoutRunnable);
        activity.hidenDialog();
        activity.pullDownRefreshComplete();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (webViewClientEvent != null) {
            webViewClientEvent.onReceivedSslError(view, handler, error);
        }
        // Clears the loading state as after an error, but does not show the error view.
        activity.hidenDialog();
        activity.pullDownRefreshComplete();
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    public interface WebViewClientEvent {
        /**
         * 页面加载失败的回调
         */
        void onReceivedError(WebView view, int errorCode,
                             String description, String failingUrl);

        /**
         * 页面开始加载
         */
        void onPageStarted(WebView view, String url, Bitmap favicon);

        /**
         * 页面加载完成
         */
        void onPageFinished(WebView view, String url);

        /**
         * https拦截回调
         */
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * Returning true stops shouldOverrideUrlLoading and reports the URL as handled.
         */
        boolean onShouldOverrideUrlLoading(WebView view, String url);
    }

}
