// Stand-in for the Agoo push SDK: registers the push channel locally (no network) and keeps alias and receive service.
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Keeps what the app sets. register answers a device token that stays the same for this install
 * (kept in SharedPreferences); setAlias and removeAlias succeed. Callbacks run on the main thread.
 */
public class TaobaoRegister {

    private static final String TAG = "TaobaoRegister";
    private static final String PREFS = "agoo_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile int sEnv;
    private static volatile String sConfigTag;
    private static volatile String sMsgReceiveService;
    private static volatile String sAppKey;
    private static volatile String sDeviceToken;
    private static volatile String sAlias;

    public static void setEnv(Context context, int env) {
        sEnv = env;
    }

    /** The class name of the app's TaobaoBaseIntentService that receives pushed messages. */
    public static void setAgooMsgReceiveService(String serviceClassName) {
        sMsgReceiveService = serviceClassName;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        sConfigTag = tag;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, final IRegister callback) {
        sConfigTag = tag;
        sAppKey = appKey;
        final String token = deviceToken(context);
        sDeviceToken = token;
        Log.i(TAG, "register tag=" + tag + " appKey=" + appKey + " ttid=" + ttid + " env=" + sEnv + " token=" + token);
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        sAlias = alias;
        Log.i(TAG, "setAlias " + alias);
        succeed(callback);
    }

    public static void removeAlias(Context context, ICallback callback) {
        Log.i(TAG, "removeAlias " + sAlias);
        sAlias = null;
        succeed(callback);
    }

    /** Records that the user opened the pushed message msgId. */
    public static void clickMessage(Context context, String msgId, String extData) {
        Log.i(TAG, "clickMessage " + msgId + " " + extData);
    }

    /** The alias last set, or null after removeAlias. */
    public static String getAlias() {
        return sAlias;
    }

    /** The class name given to setAgooMsgReceiveService. */
    public static String getAgooMsgReceiveService() {
        return sMsgReceiveService;
    }

    private static void succeed(final ICallback callback) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private static synchronized String deviceToken(Context context) {
        if (context == null) {
            return sDeviceToken != null ? sDeviceToken : UUID.randomUUID().toString();
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
