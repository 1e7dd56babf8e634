/*
 * WindVane bridge plugin for "getUserInfo" that replies with the current session id, account id
 * and employee id from LoginManager as a JSON object. The values are read before the try block, so
 * only building the JSON and the success call fall under the error path. Other actions return
 * false.
 */
package com.milavan.netcom.windvane.module;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.login.LoginManager;
import com.milavan.netcom.dto.JSResultDTO;

import org.json.JSONObject;

public class UserInfoModule extends WVApiPlugin {

    public static final String TAG = UserInfoModule.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {

        if ("getUserInfo".equals(action)) {
            String cnSid = LoginManager.getInstance().getCnSid();
            long cnAccountId = LoginManager.getInstance().getCnAccountId();
            long cnEmployeeId = LoginManager.getInstance().getCnEmployeeId();
            try {
                final JSONObject object = new JSONObject();
                // The two ids are longs and go into the JSON as numbers; cnSid is a string.
                object.put("cnSid", cnSid);
                object.put("cnAccountId", cnAccountId);
                object.put("cnEmployeeId", cnEmployeeId);
                callback.success(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the page gets a JSResultDTO with ERR_CODE_PARAMS_EXCEPTION instead of
                // the user object.
                JSResultDTO resultDTO = new JSResultDTO();
                resultDTO.success = false;
                resultDTO.errCode = JSResultDTO.ERR_CODE_PARAMS_EXCEPTION;
                resultDTO.errMsg = "参数为空";
                callback.error(JSON.toJSONString(resultDTO));
            }
            return true;
        }
        return false;
    }
}
