package com.milavan.netcom.toast;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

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
        try {
            mToast.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w("ToastCompat", "toast window is gone: " + e.getMessage());
        }
    }
}
