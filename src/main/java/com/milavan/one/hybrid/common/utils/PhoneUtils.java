/*
 * Starts phone calls through the system dialer. requestCall splits a comma-separated string into
 * numbers. A single number goes straight to a dial intent, while several numbers first show a
 * dialog where the user picks one. If no app takes the intent, a dialog shows the number so the
 * user can dial it by hand.
 */
package com.milavan.one.hybrid.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneUtils {
    private static final String TAG = "PhoneCallUtils";
    private static final String MILAVAN_SP_PHONENUM_INSERT = "milavan_phonenum_insert";
    private static final String MILAVAN_SP_HAS_INSERT = "phonenum_insert";

    /**
     * 拨打电话，对电话号码串解析,支持多个电话号码的拨打
     * @param phoneNumbers 多个电话号码用逗号隔开
     */
    public static void requestCall(final Context context, String phoneNumbers) {
        if (context == null || TextUtils.isEmpty(phoneNumbers)) {
            return;
        }
        // "123,456" gives two entries and the chooser; "123," gives one entry, because split drops
        // trailing empty strings.
        final String[] phones = phoneNumbers.split(",");
        if (phones.length > 1) {

            requestDial(context,phones);

        } else if (phones.length > 0) {
            requestDial(context,phones[0]);
        }
    }
    /**
     * 拨打电话,以弹出手机自带拨号界面的形式
     */
    public static void requestDial(Context context, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                // ACTION_VIEW with a tel: Uri opens the dialer with the number filled in; it does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessage("无法自动转到拨号应用，请拨打 " + phoneNumber)
                            .create();
                    dialog.show();
                } catch (Exception showException) {
                    showException.printStackTrace();
                }
            }
        }
    }

    public static void requestDial(final Context context, final String... phones) {
        if (phones == null || phones.length <= 0 ) {
            return;
        }
        // A single number skips the chooser and is dialled straight away.
        if (phones.length > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("选择号码");
            builder.setItems(phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped item, and it lines up with phones because
                    // the list was built from that array.
                    String number = phones[which];
                    requestDial(context,number);
                }
            }).create().show();
        } else {
            requestDial(context,phones[0]);
        }
    }
}
