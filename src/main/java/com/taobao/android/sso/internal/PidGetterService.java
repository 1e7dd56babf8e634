/*
 * Runs a bound service whose raw Binder records which process reported which token and answers two
 * flag queries. A REPORT_PID transaction stores the caller's pid and uid in the static
 * sTokenArray, keyed by pid, along with the token's expiry time: now plus PID_INVALIDATE_TIME.
 * Code that reads that array must lock on it, since the binder writes it under that lock from
 * binder threads. The two FETCH codes reply with a one-element boolean array built from the static
 * flags.
 */
package com.taobao.android.sso.internal;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

public class PidGetterService extends Service {
    public static final int REPORT_PID = 1;
    public static final int FETCH_GETAUTHTOKEN_PIDSTATE = 2;
    public static final int FETCH_ADDACCOUNT_PIDSTATE = 3;
    /**
     * Token lifetime in milliseconds, 60 seconds.
     */
    public static final int PID_INVALIDATE_TIME = 60000;
    private IBinder mPidGetter;
    public static SparseArray<TokenInfo> sTokenArray = new SparseArray<TokenInfo>();
    public static boolean sIsGetAuthTokenHasPid = true;
    public static boolean sIsAddAccountHasPid = true;

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("sso", "PidGetterService binded");
        // One binder instance is created lazily and then returned for every bind.
        if (mPidGetter == null) {
            mPidGetter = new PidGetter();
        }
        return mPidGetter;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v("sso", "PidGetterService started");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        Log.v("sso", "PidGetterService stoped");
        super.onDestroy();
    }

    class PidGetter extends Binder {

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == REPORT_PID) {
                int token = data.readInt();
                // The identity comes from the Binder call itself, not from the parcel, so a caller
                // cannot report a pid other than its own.
                int pid = Binder.getCallingPid();
                int uid = Binder.getCallingUid();
                synchronized (sTokenArray) {
                    TokenInfo info = sTokenArray.get(pid);
                    if (info == null) {
                        info = new TokenInfo();
                        sTokenArray.put(pid, info);
                    }
                    info.mPid = pid;
                    info.mUid = uid;
                    // A token reported at time T expires at T + 60000.
                    info.mTokens.put(token, System.currentTimeMillis() + PID_INVALIDATE_TIME);
                }
                return true;
            } else if (code == FETCH_GETAUTHTOKEN_PIDSTATE) {
                // The caller must read the reply as a boolean array, not as a single boolean.
                reply.writeBooleanArray(new boolean[]{sIsGetAuthTokenHasPid});
                return true;
            } else if (code == FETCH_ADDACCOUNT_PIDSTATE) {
                reply.writeBooleanArray(new boolean[]{sIsAddAccountHasPid});
                return true;
            } else {
                // Unknown codes go to the base Binder handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
