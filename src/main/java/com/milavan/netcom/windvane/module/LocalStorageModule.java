/*
 * WindVane bridge plugin that lets web pages write and read values in SharePreferenceHelper
 * storage through "setStorage" and "getStorage". setStorage saves every top-level key of the
 * params JSON object with its value as a string, and getStorage reads back one string value. Both
 * reply with a JSResultDTO serialized by fastjson. Reads succeed with the value in result. Empty
 * params give an error with ERR_CODE_PARAMS_EMPTY, and setStorage reports exceptions with
 * ERR_CODE_PARAMS_EXCEPTION and the exception message.
 */
package com.milavan.netcom.windvane.module;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.dto.JSResultDTO;
import com.milavan.netcom.utils.SharePreferenceHelper;

public class LocalStorageModule extends WVApiPlugin {

    public static final String TAG = LocalStorageModule.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {

        if ("setStorage".equals(action)) {

            setStorage(params, callback);
            return true;
        }
        else if ("getStorage".equals(action)) {
            getStorage(params, callback);
            return true;
        }
        return false;
    }

    private void setStorage(String params, WVCallBackContext callback) {
        try {
            if (!TextUtils.isEmpty(params)){
                JSONObject jsonObject = JSON.parseObject(params);
                // Each entry is saved on its own; for example {"a":1,"b":"x"} stores "a" as "1"
                // and "b" as "x". If a save throws partway, the earlier keys have already been
                // passed to saveStorage before the error reply is sent.
                for (String key : jsonObject.keySet()) {
                    String value = jsonObject.getString(key);
                    SharePreferenceHelper.getInstance(mContext).saveStorage(key,value);
                }
                if (callback != null) {
                    JSResultDTO resultDTO = new JSResultDTO();
                    resultDTO.success = true;
                    callback.success(JSON.toJSONString(resultDTO));
                }
            }else{
                if (callback != null) {
                    JSResultDTO resultDTO = new JSResultDTO();
                    resultDTO.success = false;
                    resultDTO.errCode = JSResultDTO.ERR_CODE_PARAMS_EMPTY;
                    resultDTO.errMsg = "参数为空";
                    callback.error(JSON.toJSONString(resultDTO));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSResultDTO resultDTO = new JSResultDTO();
                resultDTO.success = false;
                resultDTO.errCode = JSResultDTO.ERR_CODE_PARAMS_EXCEPTION;
                resultDTO.errMsg = e.getMessage();
                callback.error(JSON.toJSONString(resultDTO));
            }
        }
    }

    private void getStorage(String params, WVCallBackContext callback) {
        // params may be either a JSON object with a "key" field or the bare key itself.
        if (!TextUtils.isEmpty(params)){
            try{
                JSONObject jsonObject = JSON.parseObject(params);
                // If parsing throws, the exception is swallowed and params is used unchanged as
                // the key, so both {"key":"token"} and token read "token". If params parses but
                // has no "key", the key becomes null.
                params = jsonObject.getString("key");
            }catch(Exception e){}
            String value = SharePreferenceHelper.getInstance(mContext).getStringStorage(params);
            if (callback != null) {
                JSResultDTO resultDTO = new JSResultDTO();
                resultDTO.success = true;
                resultDTO.result = value;
                callback.success(JSON.toJSONString(resultDTO));
            }
        }else{
            if (callback != null) {
                JSResultDTO resultDTO = new JSResultDTO();
                resultDTO.success = false;
                resultDTO.errCode = JSResultDTO.ERR_CODE_PARAMS_EMPTY;
                resultDTO.errMsg = "参数为空";
                callback.error(JSON.toJSONString(resultDTO));
            }
        }
    }
}
