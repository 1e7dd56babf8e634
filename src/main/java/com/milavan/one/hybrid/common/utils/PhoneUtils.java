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
    public static void requestCall(final Context mContext, String phoneNumbers) {
        if (mContext == null || TextUtils.isEmpty(phoneNumbers)) {
            return;
        }
        final String[] phones = phoneNumbers.split(",");
        if (phones.length > 1) {

            requestDial(mContext,phones);

        } else if (phones.length > 0) {
            requestDial(mContext,phones[0]);
        }
    }
    /**
     * 拨打电话,以弹出手机自带拨号界面的形式
     */
    public static void requestDial(Context mContext, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(intent);
            } catch (Exception mE1) {
                try {
                    AlertDialog builder = new AlertDialog.Builder(mContext)
                            .setMessage("无法自动转到拨号应用，请拨打 " + phoneNumber)
                            .create();
                    builder.show();
                } catch (Exception mE) {
                    mE.printStackTrace();
                }
            }
        }
    }

    public static void requestDial(final Context mContext, final String... phones) {
        if (phones == null || phones.length <= 0 ) {
            return;
        }
        if (phones.length > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("选择号码");
            builder.setItems(phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String number = phones[which];
                    requestDial(mContext,number);
                }
            }).create().show();
        } else {
            requestDial(mContext,phones[0]);
        }
    }
}
