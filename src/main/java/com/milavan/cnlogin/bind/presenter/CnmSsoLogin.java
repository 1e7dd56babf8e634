/*
 * Starts account binding through the member SDK's UccService. bindAlipay and bindTaobao fix the
 * account type, while uccBind takes any account type and a caller-supplied parameter map. Each
 * method looks up the service first. If the lookup returns null, the method fails at once through
 * the caller's callback with code 1600100 and never calls bind. Otherwise the bind result is
 * logged and relayed unchanged to the caller's callback, which may be null.
 */
package com.milavan.cnlogin.bind.presenter;

import android.app.Activity;
import android.util.Log;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.bind.constant.ErrorConstants;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录授权接口
 */
public class CnmSsoLogin {

    // TAG
    private static final String TAG = "CnmSsoLogin";

    public static final String[] KS_PKS = {"com.smile.gifmaker", "com.kuaishou.nebula"};

    /**
     * 绑定支付宝账户
     */
    public static void bindAlipay(Activity mActivity, UccCallback uccCallback) {
        // The lookup happens on every call, so a bind attempted before the SDK has started takes
        // the null branch below instead of crashing.
        UccService uccService = AliMemberSDK.getService(UccService.class);

        if(null == uccService){
            LogAdapter.i(TAG, "bindAlipay|error|UccService is null");

            if (null != uccCallback) {
                // The callback's first argument carries the account type that was requested. On
                // this early failure, the callback is invoked synchronously, before the method
                // returns.
                uccCallback.onFail("alipay", ErrorConstants.CNM_NULL_ERROR_CODE, ErrorConstants.CNM_UCC_NULL_ERROR_MSG);
            }
            return ;
        }

        Map<String, String> params = new HashMap<String, String>();

        // Only the Alipay path sends forceNative set to "1"; the Taobao path calls the bind
        // overload that takes no parameter map.
        params.put("forceNative", "1");
        uccService.bind(mActivity, "alipay",params, new UccCallback() {
            // The wrapper callback adds logging and makes a null caller callback harmless; account
            // type and result map are forwarded as received.
            @Override
            public void onSuccess(String s, Map map) {
                Log.i("bindAlipay", "onSuccess:" + s + "|map:" + map);

                if (null != uccCallback) {
                    uccCallback.onSuccess(s, map);
                }
            }

            @Override
            public void onFail(String s, int i, String s1) {
                Log.i("bindAlipay", "onFail:" + s + "|s1:" + s1);
                LogAdapter.i(TAG, "bindAlipay|onFail|i=" + i + "|s1=" + s1);

                if (null != uccCallback) {
                    uccCallback.onFail(s, i, s1);
                }
            }
        });
    }

    /**
     * 绑定淘宝/天猫 账户
     */
    public static void bindTaobao(Activity mActivity, UccCallback uccCallback) {
        UccService uccService = AliMemberSDK.getService(UccService.class);

        if(null == uccService){
            LogAdapter.i(TAG, "bindTaobao|error|UccService is null");

            if (null != uccCallback) {
                uccCallback.onFail("taobao", ErrorConstants.CNM_NULL_ERROR_CODE, ErrorConstants.CNM_UCC_NULL_ERROR_MSG);
            }
            return ;
        }

        // This overload sends no parameter map.
        uccService.bind(mActivity, "taobao", new UccCallback() {
            @Override
            public void onSuccess(String s, Map map) {
                Log.i("bindTaobao", "onSuccess:" + s + "|map:" + map);

                if (null != uccCallback) {
                    uccCallback.onSuccess(s, map);
                }
            }

            @Override
            public void onFail(String s, int i, String s1) {
                Log.i("bindTaobao", "onFail:" + s + "|s1:" + s1);
                LogAdapter.i(TAG, "bindTaobao|onFail|i=" + i + "|s1=" + s1);

                if (null != uccCallback) {
                    uccCallback.onFail(s, i, s1);
                }
            }
        });
    }

    /**
     * 统一的bind消息
     */
    public static void uccBind(Activity mActivity, String accountType, Map<String, String> params, UccCallback uccCallback) {
        UccService uccService = AliMemberSDK.getService(UccService.class);

        if(null == uccService){
            LogAdapter.i(TAG, "bindAlipay|error|UccService is null");

            if (null != uccCallback) {
                // The account type the caller asked for is echoed back with the same fixed code
                // the other two methods use.
                uccCallback.onFail(accountType, ErrorConstants.CNM_NULL_ERROR_CODE, ErrorConstants.CNM_UCC_NULL_ERROR_MSG);
            }
            return ;
        }

        // The caller's map is passed through as given, so any options such as forceNative must be
        // supplied by the caller.
        uccService.bind(mActivity, accountType,params, new UccCallback() {
            @Override
            public void onSuccess(String s, Map map) {
                Log.i("uccBind", "onSuccess:" + s + "|map:" + map);

                if (null != uccCallback) {
                    uccCallback.onSuccess(s, map);
                }
            }

            @Override
            public void onFail(String s, int i, String s1) {
                Log.i("uccBind", "onFail:" + s + "|s1:" + s1);
                LogAdapter.i(TAG, "uccBind|onFail|i=" + i + "|s1=" + s1);
                if (null != uccCallback) {
                    uccCallback.onFail(s, i, s1);
                }
            }
        });
    }

}
