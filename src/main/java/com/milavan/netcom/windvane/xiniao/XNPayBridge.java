/*
 * WindVane plugin that starts an Alipay payment from a web page and returns the result to JS.
 * doPay runs PayTask.payV2 on a new thread, then posts the callback and result map to a
 * main-thread Handler that is created lazily. The worker thread and onDestroy both lock on the
 * plugin instance. After destruction no further result is posted, and queued results are dropped.
 */
package com.milavan.netcom.windvane.xiniao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.activity.ActivityStack;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.login.LoginManager;
import com.milavan.netcom.windvane.BridgeUtil;
import com.milavan.netcom.windvane.WebviewActivity;
import com.milavan.netcom.windvane.WvErrorCode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class XNPayBridge extends WVApiPlugin {

    public static final String NAME = "xnPayBridge";

    /**
     * Created under the instance lock when the first result arrives; cleared in onDestroy.
     */
    private Handler handler;
    /**
     * Set once in onDestroy and checked by the pay thread before it posts.
     */
    private boolean destroyed;

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        CNLog.i("PayBridge", "content: action=" + action + ", params=" + params);

        // The action match ignores case. A missing payUrl or bad JSON falls through to the
        // PAY_PARAM_ERROR reply below, and execute returns false.
        if ("xnAlipay".equalsIgnoreCase(action)) {
            try {
                JSONObject json = new JSONObject(params);
                String payUrl = json.optString("payUrl");
                json.optString("subAction");
                if (!TextUtils.isEmpty(payUrl)) {
                    doPay(payUrl, callback);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("bindedAlipayAccount".equals(action)) {

            return true;

        } else if ("gotoAlipayBinding".equals(action)) {

            // Chooses the production or pre-release portal from the login stage. This action sends
            // no reply to the callback.
            boolean isOnlineStage = LoginManager.getInstance().getStage() == Stage.ONLINE;
            String url = isOnlineStage ? "https://i.portal.example/setting/h5/info.htm?hasNav=false#/"
                                       : "https://pre-i.portal.example/setting/h5/info.htm?hasNav=false#/";
            WebviewActivity.launch(mContext, url);
            return true;
        }

        // Unknown actions also reach this line, so they get the same error reply.
        BridgeUtil.sendWvError(callback, WvErrorCode.PAY_PARAM_ERROR);
        return false;
    }

    private void doPay(final String payUrl, final WVCallBackContext callback) {
        Runnable payRunnable = () -> {
            // The Alipay UI is hosted by whichever activity is on top when the thread runs. payV2
            // blocks until the user finishes, so it cannot run on the main thread.
            final Activity activity = ActivityStack.getTopActivity();
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(payUrl, true /** showLoading */);

            // 将支付结果随消息发给主线程
            synchronized (XNPayBridge.this) {
                if (destroyed) {
                    return;
                }
                if (handler == null) {
                    initHandler();
                }

                // Message what 1 carries a two-element array, callback first and result map
                // second; handleMessage unpacks them in that order.
                handler.obtainMessage(1, new Object[]{callback, result}).sendToTarget();
            }
        };

        // 必须异步调用
        new Thread(payRunnable).start();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Object[] payload = (Object[]) msg.obj;
                WVCallBackContext pendingCallback = (WVCallBackContext) payload[0];
                Map<String, String> pendingPayResult = (Map<String, String>) payload[1];

                if (pendingCallback != null) {
                    // A null map means payV2 returned nothing. Otherwise the whole map is sent to
                    // JS as a JSON object under "data".
                    if (pendingPayResult == null) {
                        BridgeUtil.sendWvError(pendingCallback, WvErrorCode.PAY_EXCEPTION);
                    } else {
                        WVResult wvResult = new WVResult();
                        wvResult.addData("data", new JSONObject(pendingPayResult));
                        BridgeUtil.sendWvSuccess(wvResult, pendingCallback);

                        CNLog.i("PayBridge", "支付回调wvResult：" + wvResult.toJsonString());
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }
}
