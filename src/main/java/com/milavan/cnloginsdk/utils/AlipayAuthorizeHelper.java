/*
 * Runs Alipay authorization off the main thread and reports it on the main thread. A worker thread
 * fetches the authorize string from the server, hands it to the Alipay SDK's AuthTask, reads
 * resultStatus and, on success, splits the result text into auth code, target id and scope. Each
 * outcome, including a thrown exception, is posted to the listener through a Handler on the main
 * looper.
 */
package com.milavan.cnloginsdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.milavan.cnloginsdk.model.AlipayAuthorizeListener;
import com.milavan.cnloginsdk.model.AlipayAuthorizeResult;
import com.milavan.cnloginsdk.network.MtopCNRequest;

import java.util.Map;

/** Alipay authorize for a page: the authorize info from the server, then the Alipay app with it; its answer (auth_code, target_id, scope) goes back. */
public class AlipayAuthorizeHelper {
    private static final String ALIPAY_SUCCESS = "9000";
    private static final String ALIPAY_CANCEL = "6001";

    public static void notifyAlipayAuthorize(final Activity activity, final AlipayAuthorizeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Both the server request and authV2 block until they finish, which is why they run on
        // this named thread and not on the caller's.
        new Thread(() -> {
            try {
                String authInfo = MtopCNRequest.syncRequestAlipayAuthorizeUrl();
                Map<String, String> answer = new AuthTask(activity).authV2(authInfo, true);
                // A null answer leaves status null, which matches neither constant and ends in
                // onError with code -1 and no memo.
                final String status = answer == null ? null : answer.get("resultStatus");
                if (ALIPAY_SUCCESS.equals(status)) {
                    final AlipayAuthorizeResult result = new AlipayAuthorizeResult();
                    String text = answer.get("result");
                    for (String pair : text == null ? new String[0] : text.split("&")) {
                        // Limit 2 splits at the first '=' only: "scope=a=b" gives key scope and
                        // value "a=b". Pairs without '=' and keys other than the three below are
                        // skipped.
                        String[] kv = pair.split("=", 2);
                        if (kv.length != 2) {
                            continue;
                        }
                        if ("auth_code".equals(kv[0])) {
                            result.setAuthCode(kv[1]);
                        } else if ("target_id".equals(kv[0])) {
                            result.setTargetId(kv[1]);
                        } else if ("scope".equals(kv[0])) {
                            result.setScope(kv[1]);
                        }
                    }
                    main.post(() -> listener.onSuccess(result));
                } else if (ALIPAY_CANCEL.equals(status)) {
                    main.post(listener::onCancel);
                } else {
                    main.post(() -> listener.onError(status == null ? -1 : Integer.parseInt(status), answer == null ? null : answer.get("memo")));
                }
            } catch (final Exception e) {
                main.post(() -> listener.onError(186006, e.getMessage()));
            }
        }, "alipay-authorize").start();
    }
}
