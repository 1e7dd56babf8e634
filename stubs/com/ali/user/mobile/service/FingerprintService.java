// Stand-in for the AliUser login SDK's fingerprint service over the platform FingerprintManager.
package com.ali.user.mobile.service;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintService {
    private final Context mContext;
    private CancellationSignal mCancel;

    public FingerprintService(Context context) {
        mContext = context;
    }

    public synchronized void authenticate(FingerprintManager.AuthenticationCallback callback) {
        FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        mCancel = new CancellationSignal();
        manager.authenticate(null, mCancel, 0, callback, null);
    }

    public synchronized void cancelIdentify() {
        if (mCancel != null) {
            mCancel.cancel();
            mCancel = null;
        }
    }
}
