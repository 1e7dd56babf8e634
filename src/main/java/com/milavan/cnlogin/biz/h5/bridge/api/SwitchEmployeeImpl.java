/*
 * Switches the session to another employee when a web page asks. The JSON arguments must carry a
 * non-zero employeeId, or a parameter error is returned. The id is passed to
 * SwitchEmployeeManager.switchEmployee, and its ResponseResult decides whether the page gets an
 * empty success or the error code and message taken from the result.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.SwitchEmployeeManager;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class SwitchEmployeeImpl extends BaseCnmJsApi {
    /**
     * JSON key that holds the target employee id.
     */
    private static final String EMPLOYEE_ID_PARAM_KEY = "employeeId";

    public SwitchEmployeeImpl() {

    }

    public void execute(String params, Context context, WVCallBackContext callback) {
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = JSONObject.parseObject(params);
            // A numeric value such as {"employeeId":1001} is read as a Long, and a missing key
            // yields null.
            Long employeeId = jsonObject.getLong("employeeId");
            // Zero is rejected as well as null, so {"employeeId":0} gives a parameter error.
            if (employeeId != null && employeeId != 0L) {
                this.switchEmployee(employeeId, callback);
            } else {
                this.callbackWithParamError(callback);
            }
        } else {
            this.callbackWithParamError(callback);
        }

    }

    private void switchEmployee(Long employeeId, final WVCallBackContext callback) {
        SwitchEmployeeManager.switchEmployee(employeeId, new RpcCallback2<SessionInfo>() {
            public void onCompletion(ResponseResult<SessionInfo> result) {
                // The SessionInfo payload is not passed on, so the page only learns whether the
                // switch worked.
                if (result.isSuccess()) {
                    SwitchEmployeeImpl.this.callbackSuccess(callback, null);
                } else {
                    SwitchEmployeeImpl.this.callbackFail(callback, result.getErrorCode(), result.getErrorMessage());
                }

            }
        });
    }
}
