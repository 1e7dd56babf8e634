/*
 * WindVane bridge plugin that gives web pages native navigation and UI: opening a url in the app,
 * going back, showing a custom toast, showing or hiding the native loading mask, and opening an
 * external browser. execute routes each action name to one helper, returns true for the six known
 * names and returns false otherwise. goBack and both loading helpers cast mContext to MainActivity
 * and reply through callback without a null check. Any exception there is caught and only logged,
 * with no reply to the page.
 */
package com.milavan.netcom.windvane.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.dto.JSResultDTO;
import com.milavan.netcom.utils.Navigator;
import com.milavan.station.foundation.toast.ToastParam;
import com.milavan.station.foundation.toast.ToastUtil;

import org.json.JSONObject;

public class WVNavUrls extends WVApiPlugin {

    public static final String TAG = WVNavUrls.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {
        //处理来自 js 的每一个请求
        if ("openUrl".equals(action)) {
            openUrl(params, callback);
            return true;
        } else if ("goBack".equals(action)) {
            goBack(callback);
            return true;
        }
        else if ("showToast".equals(action))
        {
            showToast(params, callback);
            return true;
        }
        else if ("showNativeLoading".equals(action))
        {
            showNativeLoading(callback);
            return true;
        }
        else if ("hideNativeLoading".equals(action))
        {
            hideNativeLoading(callback);
            return true;
        }
        else if("openBrowser".equals(action)){
            openBrowser(mContext,params, callback);
            return true;
        }
        return false;
    }
    /**
     * 跳转界面
     */
    private void openUrl(String params, WVCallBackContext callback) {
        // Reads a required "url" and an optional "killSelf" (false by default) and hands them to
        // Navigator with the context as an Activity. Empty params give an error with
        // ERR_CODE_PARAMS_EMPTY; a missing url or any exception gives ERR_CODE_PARAMS_EXCEPTION
        // with the message.
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                // org.json getString throws when "url" is absent, which leads to the catch block
                // below.
                String url = jsonObject.getString("url");
                boolean killSelf = false;
                // killSelf is read only when present, so a missing key keeps the default instead
                // of throwing.
                if (jsonObject.has("killSelf")) {
                    killSelf = jsonObject.getBoolean("killSelf");
                }
                Navigator.navigate((Activity)getContext(), url, killSelf);
                if (callback != null) {
                    callback.success();
                }
            } else {
                if (callback != null) {
                    JSResultDTO resultDTO = new JSResultDTO();
                    resultDTO.success = false;
                    resultDTO.errCode = JSResultDTO.ERR_CODE_PARAMS_EMPTY;
                    resultDTO.errMsg = "参数为空";
                    callback.error(JSON.toJSONString(resultDTO));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                JSResultDTO resultDTO = new JSResultDTO();
                resultDTO.success = false;
                resultDTO.errCode = JSResultDTO.ERR_CODE_PARAMS_EXCEPTION;
                resultDTO.errMsg = e.getMessage();
                callback.error(JSON.toJSONString(resultDTO));
            }
        }
    }

    /**
     * 返回上一页面
     */
    private void goBack(WVCallBackContext callback) {
        // If onBackPressed throws, success is never sent; the exception is only logged.
        try {
            ((MainActivity)mContext).onBackPressed();
            callback.success();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示定制的toast
     */
    private void showToast(String params, WVCallBackContext callback) {
        try {
            if (!TextUtils.isEmpty(params))
            {
                // ToastParam is filled from the params JSON; a gravity of 0 selects the plain
                // ToastUtil.show overload with no positioning.
                ToastParam toastParam = JSON.parseObject(params, ToastParam.class);
                if (toastParam.gravity != 0)
                {
                    // A top toast with no y offset is moved down: gravity TOP with yOffset 0 is
                    // shown with yOffset 48.
                    if (toastParam.gravity == Gravity.TOP&&toastParam.yOffset==0) {
                        toastParam.yOffset = 48;
                    }
                    // The positioned overload also takes the x and y offsets and always uses
                    // Toast.LENGTH_SHORT.
                    ToastUtil.show(mContext, toastParam.title, toastParam.message, toastParam.isSuccessType,toastParam.gravity,toastParam.xOffset,toastParam.yOffset,Toast.LENGTH_SHORT);
                }
                else
                {
                    ToastUtil.show(mContext, toastParam.title, toastParam.message, toastParam.isSuccessType);
                }
                callback.success();
            } else if (callback != null) {
                // Empty params give an error with no payload.
                callback.error();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * 显示native loading
     */
    private void showNativeLoading(WVCallBackContext callback) {
        // true shows the mask and false hides it; both helpers send success after the call.
        try {
            ((MainActivity)mContext).showProgressMask(true);
            callback.success();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏native loading
     */
    private void hideNativeLoading(WVCallBackContext callback){
        try {
            ((MainActivity)mContext).showProgressMask(false);
            callback.success();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context activity, String params, final WVCallBackContext callback){
        // Opens the "url" from params with ACTION_VIEW through a chooser titled to ask for a
        // browser. If no installed app can handle the intent, or parsing fails, it replies with an
        // error. When a chooser is opened, no success reply is sent.
        try {

            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(new JSONObject(params).getString("url")));
            // resolveActivity returns null when no installed activity matches the intent.
            if (action.resolveActivity(activity.getPackageManager()) != null) {
                action.resolveActivity(activity.getPackageManager());
                activity.startActivity(Intent.createChooser(action,"请选择浏览器"));
            } else {
                if (callback!=null) {
                    callback.error();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback!=null) {
                callback.error();
            }
        }


    }
}
