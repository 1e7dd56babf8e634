/*
 * WindVane bridge plugin for the "copy" action. It reads "content" from the params JSON, puts it
 * on the system clipboard as plain text, and replies with a JSResultDTO whose success is true. Any
 * failure while parsing or copying is caught and reported through callback.error with the
 * exception message.
 */
package com.milavan.netcom.windvane.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.dto.JSResultDTO;

public class ClipBoardModule extends WVApiPlugin {

    public static final String TAG = ClipBoardModule.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {

        if ("copy".equals(action)) {
            try {
                JSONObject obj = JSON.parseObject(params);
                copy(getContext(), obj.getString("content"));
                if (callback != null) {
                    JSResultDTO resultDTO = new JSResultDTO();
                    resultDTO.success = true;
                    callback.success(JSON.toJSONString(resultDTO));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback!=null){
                    callback.error(e.getMessage());
                }
            }
            // The action counts as handled even when copying failed.
            return true;
        }
        return false;
    }

    private void copy(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // content+"" turns a missing "content" into the text "null" instead of passing null on.
        ClipData clip = ClipData.newPlainText("Label", content+"");
        clipboard.setPrimaryClip(clip);
    }
}
