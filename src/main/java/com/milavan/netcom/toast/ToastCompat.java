/*
 * The static factories wrap a Toast. Before Android 8, show() first replaces the toast's internal
 * handler through reflection with one that catches BadTokenException. The show call itself is then
 * also wrapped, so a window token that has gone away is only logged.
 */
package com.milavan.netcom.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 包装Toast：显示时窗口令牌已失效（BadTokenException）不让应用崩溃，只记日志。
 */
public class ToastCompat {

    private final Toast mToast;

    private ToastCompat(Toast toast) {
        mToast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    public static ToastCompat fromToast(Context context, Toast toast) {
        return new ToastCompat(toast);
    }

    public void show() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The handler is wrapped only on SDK versions below O. From O on, only the try around
            // show guards the toast.
            guardWindowAdd(mToast);
        }
        try {
            mToast.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w("ToastCompat", "toast window is gone: " + e.getMessage());
        }
    }

    /**
     * show() only queues the toast. Before Android 8 its window is added later, in the handler of the
     * toast's TN, where an expired token throws BadTokenException; that handler is wrapped so the
     * exception is only logged there too.
     */
    private static void guardWindowAdd(Toast toast) {
        try {
            // mTN and mHandler are private framework fields. If either is missing or not
            // accessible, the catch below skips the wrap.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler handler = (Handler) handlerField.get(tn);
            // The replacement handler runs on the original handler's looper and passes each
            // message to the original dispatchMessage. The toast's behavior stays the same apart
            // from the caught exception.
            handlerField.set(tn, new Handler(handler.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        handler.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException e) {
                        Log.w("ToastCompat", "toast window is gone: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // When wrapping fails, show still goes ahead, protected only by its own try.
            Log.w("ToastCompat", "toast handler not wrapped: " + e);
        }
    }
}
