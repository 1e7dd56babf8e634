/*
 * Every show overload funnels into makeText, which builds one string and returns a Toast that has
 * not been shown yet. The shorter overloads fill in no title or a non-success style and use
 * LENGTH_SHORT. The positioned overload also applies gravity and offsets before showing.
 */
package com.milavan.station.foundation.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 简单的toast显示：标题与内容分两行，成功样式在标题前加“✓”。
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    public static void show(Context context, String message, boolean isSuccessType) {
        show(context, message, null, isSuccessType);
    }

    public static void show(Context context, String title, String message, boolean isSuccessType) {
        makeText(context, title, message, isSuccessType, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String title, String message, boolean isSuccessType,
                            int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = makeText(context, title, message, isSuccessType, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Example: success with title "Saved" and message "Done" gives "✓ Saved\nDone", and with no
     * title it gives "✓ Done". The newline is added only when both parts are non-empty; with both
     * empty the text is just the mark, or an empty string.
     */
    private static Toast makeText(Context context, String title, String message, boolean isSuccessType, int duration) {
        StringBuilder text = new StringBuilder();
        if (isSuccessType) {
            text.append("✓ ");
        }
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(title)) {
                text.append('\n');
            }
            text.append(message);
        }
        return Toast.makeText(context, text.toString(), duration);
    }
}
