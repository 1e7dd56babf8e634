/*
 * Sets up a UC-based WindVane web view for login pages and routes its events back to the hosting
 * WebViewerActivity. init must run after construction. It applies the web settings, removes
 * several injected JavaScript interfaces, and installs a chrome client and a view client, both of
 * which cast the view's context to WebViewerActivity. A back press is resolved by asking page
 * script whether it wants to handle it. Depending on the answer, it either fires a JavaScript
 * event or injects a native back key, and flags on the activity track which path to take. Both
 * clients hold the activity only weakly.
 */
package com.milavan.cnlogin.biz.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.EnvUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LoginWebView extends WVUCWebView {

    private static final String TAG = "LoginWebView";


    public LoginWebView(Context context) {
        super(context);
    }

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call once before loading pages. The constructor's context must be a WebViewerActivity, since
     * both clients are created by casting it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void init() {
        setVerticalScrollbarOverlay(true);
        WebSettings settings = getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDomStorageEnabled(true);
        // The app cache is stored in the app-private "cache" directory.
        settings.setAppCachePath(context.getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);
        // If one removal throws, the remaining removals are skipped, but the clients below are
        // still installed.
        try {
            // 禁止AccessibilityInjector劫持
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWebChromeClient(new LoginWebChromeClient((WebViewerActivity) this.context));
        setWebViewClient(new MyLoginWebViewClient((WebViewerActivity) this.context));
    }

    /**
     * Decides who handles the back key. If the activity hooks native back and isHookNativeBackByJs
     * is not set, the page's _windvane_backControl is evaluated. Otherwise the flag is cleared and
     * WV.Event.Key.Back is fired to the page.
     */
    public void fireBackEvent() {
        // Returns without doing anything for other contexts, because the hooking flags live on
        // WebViewerActivity.
        if (!(this.context instanceof WebViewerActivity)) {
            return;
        }
        final WebViewerActivity activity = (WebViewerActivity) this.context;
        if (activity.isHookNativeBack && !activity.isHookNativeBackByJs) {
            mWebView.evaluateJavascript(
                    "(function() {if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl(); else return 'false';})()",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (mWebView == null) {
                                // WebView已经销毁，不需要处理。
                                return;
                            }
                            boolean flag = false;
                            // The script result arrives JSON-encoded, so quotes are stripped
                            // first. For example, "\"true\"" becomes true and counts as handled,
                            // while an empty value or "\"false\"" falls through to native back.
                            if (!TextUtils.isEmpty(value)) {
                                value = value.replace("\"", "").replace("'", "");
                                flag = !"false".equals(value);
                            }
                            if (flag) {
                                getWVCallBackContext().fireEvent("wvBackClickEvent", "{}");
                            } else {
                                // Injects a back key through a shell command, then sets
                                // isHookNativeBackByJs. The next fireBackEvent call then takes the
                                // else branch instead of asking the script again.
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    runtime.exec("input keyevent 4");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                activity.isHookNativeBackByJs = true;
                            }
                        }
                    });
        } else {
            // Clearing the flag re-arms the script check for the following back press.
            activity.isHookNativeBackByJs = false;
            getWVCallBackContext().fireEvent("WV.Event.Key.Back", "{}");
        }
    }

    public static class LoginWebChromeClient extends WVUCWebChromeClient {

        /**
         * The labels are chosen once, when the class loads, from the environment's CN check.
         */
        private static final String KEY_FROM = EnvUtil.isCN() ? "来自于：" : "From: ";
        private static final String KEY_CONFIRM = EnvUtil.isCN() ? "确定" : "OK";

        /**
         * A weak reference lets the activity be collected even while the client still exists.
         */
        WeakReference<WebViewerActivity> reference;

        public LoginWebChromeClient(WebViewerActivity activity) {
            super(activity);
            reference = new WeakReference<>(activity);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logs each console message after the default handling and keeps its return value.
            boolean handled = super.onConsoleMessage(consoleMessage);
            LogAdapter.d(TAG, "LoginWebChromeClient onConsoleMessage " + consoleMessage.message());
            return handled;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebViewerActivity activity = reference.get();
            // The action bar title is updated only when the activity opts in through
            // allowReadTitle and has a support action bar. Errors are swallowed, and the
            // superclass still receives the title.
            if (activity != null && activity.allowReadTitle && activity.getSupportActionBar() != null) {

                try {
                    activity.getSupportActionBar().setTitle(title);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult jsPromptResult) {
            // Any throwable from the default prompt handling is reported as not handled.
            try {
                return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public boolean onJsAlert(final WebView webView, String url, String message,
                                 final JsResult result) {
            // Activity finish，则主动调用confirm
            if (webView.getContext() instanceof Activity) {
                Activity ctx = (Activity) webView.getContext();
                if (ctx.isFinishing()) {
                    result.confirm();
                    return true;
                }
            }
            Activity ctx = (Activity) webView.getContext();
            try {
                // Builds a dialog titled with the page host, for example "From: example.com". OK
                // confirms the result and cancelling cancels it, so the page script is released
                // either way.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx,
                        android.R.style.Theme_Holo_Light_Dialog));
                String host = Uri.parse(url).getHost();
                builder.setTitle(KEY_FROM + host).setMessage(message)
                        .setPositiveButton(KEY_CONFIRM, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            } catch (Throwable throwable) {
                // 弹窗失败时直接确认
                result.confirm();
            }
            // Returning true tells the engine the alert was handled here, so it shows no default
            // dialog.
            return true;
        }

    }

    /**
     * Forwards URL interception to the activity's shouldOverrideUrlLoading, hides the activity's
     * progress bar when a page finishes, and logs load errors.
     */
    static class MyLoginWebViewClient extends LoginWebViewClient {
        WeakReference<WebViewerActivity> reference;

        public MyLoginWebViewClient(WebViewerActivity activity) {
            super(activity);
            reference = new WeakReference<>(activity);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogAdapter.d(TAG, "MyLoginWebViewClient onReceivedError:" + errorCode + ";" + description + "；" + failingUrl + "");
        }

        @Override
        protected boolean overrideUrlLoading(WebView view, String url) {
            // If the activity has been collected, returning false lets the web view load the URL
            // itself.
            WebViewerActivity activity = reference.get();
            if (activity != null) {
                return activity.shouldOverrideUrlLoading(url);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewerActivity activity = reference.get();
            if (activity != null && activity.mProgressBar != null) {
                activity.mProgressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

    }
}
