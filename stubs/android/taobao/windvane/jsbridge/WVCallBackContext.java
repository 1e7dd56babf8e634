// Stand-in for the WindVane web container SDK: the handle through which a JS plugin answers the page.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * Hands a plugin's answer back to the page that called it. Each answer is kept (getLastResult,
 * getLastSuccess), given to the optional Listener on the calling thread, and sent to the page's
 * web view, if there is one, as a call of window.WindVane.onSuccess / onFailure(id, json, keepAlive)
 * on the main thread. Events go to window.WindVane.fireEvent(name, data), or as a document event
 * when the page has no such function.
 */
public class WVCallBackContext {

    private static final String TAG = "WVCallBackContext";

    /** Told of every answer and event the plugin hands back. */
    public interface Listener {

        void onResult(boolean success, String result, boolean keepAlive);

        default void onEvent(String event, String data) {
        }
    }

    private final IWVWebView webView;
    private final String callbackId;
    private final Listener listener;
    private volatile String lastResult;
    private volatile Boolean lastSuccess;

    /**
     * @param webView    the calling page, or null
     * @param callbackId the page's id for this call, passed back to window.WindVane
     * @param listener   told of each answer, or null
     */
    public WVCallBackContext(IWVWebView webView, String callbackId, Listener listener) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.listener = listener;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        answer(true, (result == null ? new WVResult() : result).toJsonString(WVResult.SUCCESS), false);
    }

    public void success(String result) {
        answer(true, result, false);
    }

    /** A success after which the page may still get more answers on the same call. */
    public void successAndKeepAlive(String result) {
        answer(true, result, true);
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        answer(false, (result == null ? new WVResult() : result).toJsonString(WVResult.FAIL), false);
    }

    public void error(String result) {
        answer(false, result, false);
    }

    /** Sends an event to the calling page. */
    public void fireEvent(String event, String data) {
        if (listener != null) {
            listener.onEvent(event, data);
        }
        fireEvent(webView, event, data);
    }

    /** Sends an event to the given page. */
    public static void fireEvent(IWVWebView webView, String event, String data) {
        if (webView == null || event == null) {
            return;
        }
        String script = "(function(){var n=" + jsString(event) + ",d=" + jsString(data) + ";"
                + "if(window.WindVane&&window.WindVane.fireEvent){window.WindVane.fireEvent(n,d);}"
                + "else if(document.createEvent){var e=document.createEvent('HTMLEvents');"
                + "e.initEvent(n,false,true);e.param=d;document.dispatchEvent(e);}})();";
        evaluate(webView, script);
    }

    /** The last answer handed back, or null before the first. */
    public String getLastResult() {
        return lastResult;
    }

    /** Whether the last answer was a success; null before the first answer. */
    public Boolean getLastSuccess() {
        return lastSuccess;
    }

    private void answer(boolean success, String result, boolean keepAlive) {
        lastResult = result;
        lastSuccess = success;
        if (WindVaneSDK.isLogOpen()) {
            Log.d(TAG, (success ? "success " : "error ") + callbackId + ": " + result);
        }
        if (listener != null) {
            listener.onResult(success, result, keepAlive);
        }
        if (webView != null) {
            String function = success ? "onSuccess" : "onFailure";
            String script = "window.WindVane&&window.WindVane." + function + "&&window.WindVane." + function
                    + "(" + jsString(callbackId) + "," + jsString(result) + "," + keepAlive + ");";
            evaluate(webView, script);
        }
    }

    private static void evaluate(final IWVWebView webView, final String script) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Throwable e) {
                    Log.w(TAG, "cannot reach the page: " + e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    /** A JS string literal for the text, or null. */
    private static String jsString(String text) {
        if (text == null) {
            return "null";
        }
        return JSON.toJSONString(text).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
