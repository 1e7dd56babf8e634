/*
 * Shows short toasts from any thread, skipping a null context or empty text.
 */
package com.milavan.cnloginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the text on the main thread. */
    public static void Show2UI(final Context context, final String text) {
        if (context == null) {
            return;
        }
        // runOnUiThread shows at once when already on the UI thread; for other contexts the toast
        // is always posted to the main looper and runs later.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> show(context, text));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(context, text));
        }
    }
}
