/*
 * Shows toasts from any thread by packing each request into a ToastInfo and sending it to a
 * Handler on the main looper, which resolves resource ids and displays the text. initialize must
 * run first, because it sets the context, default mode and handler; before that every show call
 * fails on the null sHandler. NORMAL mode makes an independent toast per call. REPLACEABLE cancels
 * the previous toast kept in sToast and reuses its view, so only the latest message stays visible.
 */
package com.milavan.netcom.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.netcom.utils.NSizeUtil;
import com.milavan.station.netcom.R;

public class NetcomToast {

    private static final String TAG = "XNToast";

    /**
     * Holds the last REPLACEABLE toast; it is read and written only on the main thread through
     * ToastHandler.
     */
    private static Toast sToast;

    /**
     * Holds the application context rather than the caller's, so this static field does not keep
     * an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private static ToastHandler sHandler;

    private static boolean initialized;

    private static Mode sDefaultMode;

    /**
     * Size in sp, applied only to REPLACEABLE toasts and read as each one is shown, so a change
     * affects later toasts.
     */
    private static int sToastTextSize = 15;


    public static void initialize(Context context) {
        initialize(context, Mode.NORMAL);
    }


    public static void initialize(Context context, Mode mode) {
        // A second call only logs a warning; the first context and default mode stay in force.
        if (initialized) {
            Log.w(TAG, "Invalid initialize, ToastUtil is already initialized");
            return;
        }
        if (context == null)
            throw new IllegalArgumentException("context can not be null");
        sContext = context.getApplicationContext();
        sDefaultMode = mode;
        sHandler = new ToastHandler(Looper.getMainLooper());
        initialized = true;
    }

    public static void setToastTextSize(int textSize) {
        sToastTextSize = textSize;
    }


    /**
     * The emptiness check for resource text happens on the main thread, after the id is resolved
     * there.
     */
    public static void show(@StringRes int resId) {
        ToastInfo info = new ToastInfo();
        info.resId = resId;
        info.durationLong = false;
        info.mode = sDefaultMode;
        sHandler.obtainMessage(ToastHandler.MSG_POST_RES_ID, info)
                .sendToTarget();
    }


    /**
     * Null or empty text is dropped before any message is queued.
     */
    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text))
            return;
        ToastInfo info = new ToastInfo();
        info.text = text;
        info.durationLong = false;
        info.mode = sDefaultMode;
        sHandler.obtainMessage(ToastHandler.MSG_POST_CHAR_SEQUENCE, info)
                .sendToTarget();
    }


    public static void show(@StringRes int resId, boolean durationLong) {
        ToastInfo info = new ToastInfo();
        info.resId = resId;
        info.durationLong = durationLong;
        info.mode = sDefaultMode;
        sHandler.obtainMessage(ToastHandler.MSG_POST_RES_ID, info)
                .sendToTarget();
    }


    public static void show(CharSequence text, boolean durationLong) {
        if (TextUtils.isEmpty(text))
            return;
        ToastInfo info = new ToastInfo();
        info.text = text;
        info.mode = sDefaultMode;
        info.durationLong = durationLong;
        sHandler.obtainMessage(ToastHandler.MSG_POST_CHAR_SEQUENCE, info)
                .sendToTarget();
    }


    /**
     * durationLong keeps its default of false here, so this overload and its CharSequence twin
     * always show short toasts.
     */
    public static void show(@StringRes int resId, Mode mode) {
        ToastInfo info = new ToastInfo();
        info.resId = resId;
        info.mode = mode;
        sHandler.obtainMessage(ToastHandler.MSG_POST_RES_ID, info)
                .sendToTarget();
    }


    public static void show(CharSequence text, Mode mode) {
        if (TextUtils.isEmpty(text))
            return;
        ToastInfo info = new ToastInfo();
        info.text = text;
        info.mode = mode;
        sHandler.obtainMessage(ToastHandler.MSG_POST_CHAR_SEQUENCE, info)
                .sendToTarget();
    }


    public static void show(@StringRes int resId, boolean durationLong,
                            Mode mode) {
        ToastInfo info = new ToastInfo();
        info.resId = resId;
        info.mode = mode;
        info.durationLong = durationLong;
        sHandler.obtainMessage(ToastHandler.MSG_POST_RES_ID, info)
                .sendToTarget();
    }


    public static void show(CharSequence text, boolean durationLong,
                            Mode mode) {
        if (TextUtils.isEmpty(text))
            return;
        ToastInfo info = new ToastInfo();
        info.text = text;
        info.mode = mode;
        info.durationLong = durationLong;
        sHandler.obtainMessage(ToastHandler.MSG_POST_CHAR_SEQUENCE, info)
                .sendToTarget();
    }


    private static void interShow(@StringRes int resId, boolean durationLong,
                                  Mode mode) {
        try {
            // A bad resource id makes getText throw; the exception is swallowed and nothing is
            // shown.
            NetcomToast.internalShow(sContext.getText(resId), durationLong, mode);
        }catch (Exception ignore){

        }
    }


    private NetcomToast() {
    }


    private static void internalShow(CharSequence text, boolean durationLong,
                                     Mode mode) {
        if (TextUtils.isEmpty(text))
            return;

        // Any mode other than REPLACEABLE, including null, takes the independent-toast path.
        if (mode != Mode.REPLACEABLE) {
            ToastCompat.makeText(sContext, text, durationLong ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT).show();
        } else {

            View lastView = null ;
            if(sToast!=null){
                lastView = sToast.getView();
                sToast.cancel();
            }
            // The layout is inflated only for the first replaceable toast, or when the previous
            // toast has no view.
            if (lastView == null) {
                lastView = LayoutInflater.from(sContext).inflate(R.layout.xn_layout_toast, null);
            }
            TextView textView = lastView.findViewById(R.id.content);
            textView.setTextSize(sToastTextSize);
            textView.setText(text);
            sToast = new Toast(sContext);

            // The offset up from the bottom is 40% of the screen height. On a 1920-pixel screen,
            // 1920 * 2 / 5 = 768 pixels; multiplying before dividing avoids losing precision.
            int offsetY = NSizeUtil.getScreenHeight() * 2 / 5;
            sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0,
                    offsetY);
            sToast.setDuration(durationLong ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            sToast.setView(lastView);
            try {
                ToastCompat.fromToast(sContext, sToast).show();
            }catch (Exception ignored){
            }
        }
    }



    /**
     * Carries one request from the caller's thread to the handler. Text is unused for resource
     * requests, and resId is unused for text requests.
     */
    private static final class ToastInfo {
        int resId;
        CharSequence text;
        boolean durationLong;
        Mode mode;
    }


    private static final class ToastHandler extends Handler {

        static final int MSG_POST_RES_ID = 1;

        static final int MSG_POST_CHAR_SEQUENCE = 2;

        ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ToastInfo info = (ToastInfo) msg.obj;
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case MSG_POST_RES_ID:
                    interShow(info.resId, info.durationLong, info.mode);
                    break;
                case MSG_POST_CHAR_SEQUENCE:
                    internalShow(info.text, info.durationLong, info.mode);
                    break;
            }
        }
    }


    public enum Mode {

        NORMAL,

        REPLACEABLE
    }

}
