/*
 * The key is loaded lazily with double-checked locking, and the request blocks the caller until
 * the server answers. A failed or empty fetch is not remembered, so the next caller tries again.
 * Callers get null while no key can be had.
 */
package com.milavan.cnlogin.biz.common.util.safe;

import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The public key the login password is encrypted with. The server hands it out
 * (mtop.milavan.cnlogin.rsa.key); it is fetched on first use, on the calling (background) thread,
 * and kept for the process.
 */
public class RSAKey {

    private static final String TAG = "login.RSAKey";
    static final String API_NAME = "mtop.milavan.cnlogin.rsa.key";

    /**
     * Volatile so a key stored inside the lock is seen by threads taking the unlocked fast path.
     */
    private static volatile String rsaPubkey;

    public static String getRsaPubkey() {
        if (!TextUtils.isEmpty(rsaPubkey)) {
            return rsaPubkey;
        }
        // Concurrent first callers wait here; only one fetches, and the rest find the stored key
        // on the second check.
        synchronized (RSAKey.class) {
            if (TextUtils.isEmpty(rsaPubkey)) {
                // Stores null on failure, which leaves the next call to fetch again.
                rsaPubkey = fetch();
            }
            return rsaPubkey;
        }
    }

    private static String fetch() {
        try {
            MtopRequest request = new MtopRequest();
            request.setApiName(API_NAME);
            request.setVersion("1.0");
            request.setNeedEcode(false);
            // The request is marked as not needing a session.
            request.setNeedSession(false);
            request.setData("{}");
            MtopResponse response = Mtop.instance(DataProviderFactory.getDataProvider().getRpcInstanceId(),
                    DataProviderFactory.getDataProvider().getApplicationContext())
                    .build(request, DataProviderFactory.getDataProvider().getTTid()).syncRequest();
            // A response that is not an API success counts the same as no response.
            JSONObject data = response == null || !response.isApiSuccess() ? null : response.getDataJsonObject();
            if (data != null) {
                // Gives null, not an empty text, when the answer lacks rsaPubkey.
                return data.optString("rsaPubkey", null);
            }
            LogAdapter.e(TAG, "no rsa key: " + (response == null ? null : response.getRetCode()));
        } catch (Throwable e) {
            LogAdapter.e(TAG, "fetch rsa key", e);
        }
        return null;
    }
}
