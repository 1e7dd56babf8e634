/*
 * Keeps the count in the app's private shared preferences file shortcut_badge under the key count.
 * Each call reads the count afresh, taking 0 when nothing is stored, and one shared instance
 * serves every caller.
 */
package com.milavan.commonlibrary.utils.shortcutbadger.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the count of unread pushes shown on the launcher icon; opening one takes one off.
 */
public class ShortcutBadgeHelper {

    private static final ShortcutBadgeHelper INSTANCE = new ShortcutBadgeHelper();
    private static final String PREFS = "shortcut_badge";
    private static final String KEY_COUNT = "count";

    public static ShortcutBadgeHelper getInstance() {
        return INSTANCE;
    }

    public int getBadgeCount(Context context) {
        return prefs(context).getInt(KEY_COUNT, 0);
    }

    public void removeOneBadgeCount(Context context) {
        int count = getBadgeCount(context);
        // A count of 0 stays 0, so the count never goes negative; apply writes the new value in
        // the background.
        if (count > 0) {
            prefs(context).edit().putInt(KEY_COUNT, count - 1).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
