/*
 * WindVane bridge plugin for "makeCall" that reads "phone" from the params JSON and opens the
 * system dialer with that number filled in. ACTION_DIAL only fills in the number, and the user
 * still has to place the call. Malformed or missing params are logged or ignored, and the callback
 * is never answered.
 */
package com.milavan.netcom.windvane.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCallModule extends WVApiPlugin {

    public static final String TAG = PhoneCallModule.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {

        if ("makeCall".equals(action)) {
            if (!TextUtils.isEmpty(params)){
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String phone = jsonObject.getString("phone");
                    callPhone(phone,mContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns true even when params were empty or could not be parsed, so the bridge
            // treats the call as handled.
            return true;
        }
        return false;
    }

    /** 打开拨号界面并填入号码 */
    public static void callPhone(String phone, Context context) {
        if (!TextUtils.isEmpty(phone)){
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // For example, phone "12345" gives the URI tel:12345; an empty phone opens nothing.
            callIntent.setData(Uri.parse("tel:"+phone));
            context.startActivity(callIntent);
        }
    }
}
