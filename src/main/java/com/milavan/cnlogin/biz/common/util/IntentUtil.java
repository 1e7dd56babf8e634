package com.milavan.cnlogin.biz.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens other apps from the login screens.
 */
public class IntentUtil {

    /**
     * Opens the messages app, where the user reads the code that was sent.
     */
    public static void goSmsList(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
                // no messages app
            }
        }
    }
}
