/*
 * Runs Alipay SDK pay and auth calls on fresh background threads and brings each result back
 * through a Handler. Each SDK call returns its result map synchronously. The worker thread wraps
 * that map in a Message tagged with a flag and sends it to the handler. The handler wraps the map
 * in PayResult or AuthResult and reports success or failure to the callbacks given to the
 * constructor. The handler is built with Handler's no-argument constructor, so it binds to the
 * Looper of the constructing thread. AliPayUtils must therefore be created on a thread that has a
 * Looper, such as the main thread.
 */
package com.milavan.netcom.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.milavan.one.hybrid.common.model.PayResult;

import java.util.Map;

public class AliPayUtils {

    /**
     * Message codes that tell handleMessage which result type msg.obj holds.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * One handler per instance, shared by every pay and auth call made through this object.
     */
    private final AliPayHandler mHandler;

    public AliPayUtils(IPayCallback iPayCallback, IAuthCallback iAuthCallback) {
        mHandler = new AliPayHandler(iPayCallback, iAuthCallback);
    }

    public void authV2(Activity activity, String authParam) {
        // AuthTask.authV2 returns only when the flow completes, so it runs off the calling thread
        // and the result is handed back through the handler.
        Runnable authRunnable = () -> {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(activity);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authParam, true);
            Message msg = new Message();
            // The auth flag routes this map to the AuthResult branch of handleMessage.
            msg.what = SDK_AUTH_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        // A new, unpooled thread per call; overlapping calls each post their own message and each
        // produce a separate callback.
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * 支付宝支付业务
     *
     */
    public void payV2(Activity activity, final String orderInfo) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Delivered on the handler's Looper thread, so callbacks never run on the worker
            // thread.
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Static, so it holds no reference to the outer instance. Either callback may be null, and
     * each call is guarded.
     */
    private static class AliPayHandler extends Handler {

        private final IPayCallback mIPayCallback;
        private final IAuthCallback mIAuthCallback;

        public AliPayHandler(IPayCallback iPayCallback, IAuthCallback iAuthCallback) {
            mIPayCallback = iPayCallback;
            mIAuthCallback = iAuthCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliPayUtils.SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mIPayCallback != null) {
                            mIPayCallback.onPayResult(true, payResult.getResultStatus(), payResult.getResult(), payResult.getMemo());
                        }
                    } else {
                        if (mIPayCallback != null) {
                            mIPayCallback.onPayResult(false, payResult.getResultStatus(), payResult.getResult(), payResult.getMemo());
                        }
                    }
                    break;
                }
                case AliPayUtils.SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        if (mIAuthCallback != null) {
                            mIAuthCallback.onAuthResult(true, authResult.getResultStatus(), authResult.getResult(),
                                    authResult.getMemo(), authResult.getResultCode(), authResult.getAuthCode(),
                                    authResult.getAlipayOpenId());
                        }
                    } else {
                        // 其他状态值则为授权失败
                        if (mIAuthCallback != null) {
                            mIAuthCallback.onAuthResult(false, authResult.getResultStatus(), authResult.getResult(),
                                    authResult.getMemo(), authResult.getResultCode(), authResult.getAuthCode(),
                                    authResult.getAlipayOpenId());
                        }
                    }
                    break;
                }
                // Messages with any other code are ignored, so no callback fires.
                default:
                    break;
            }
        }
    }

    /**
     * userId receives AuthResult.getAlipayOpenId(), and resultMsg receives the memo.
     */
    public interface IAuthCallback {
        void onAuthResult(boolean isSuccess, String resultStatus,
                          String resultInfo, String resultMsg,
                          String resultCode, String authCode,
                          String userId);
    }

    public interface IPayCallback {
        void onPayResult(boolean isSuccess, String resultStatus, String resultInfo, String resultMsg);
    }

}
