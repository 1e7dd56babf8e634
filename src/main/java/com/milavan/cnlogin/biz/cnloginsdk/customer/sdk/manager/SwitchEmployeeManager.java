/*
 * Switches the active employee through the employee service and, on success, applies the returned
 * session the same way login does before telling the caller.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class SwitchEmployeeManager {

    public static void switchEmployee(Long employeeId, final RpcCallback2<SessionInfo> externalCallback) {
        CnMemberServices.getEmployeeService().switchEmployee(employeeId, new RpcCallback2<SessionInfo>() {
            @Override
            public void onCompletion(ResponseResult<SessionInfo> responseResult) {

                // A success with null data is handled like a failure: nothing is saved and no
                // broadcast is sent, but the caller still gets the raw result.
                if (responseResult.isSuccess() && responseResult.getData() != null) {
                    SessionInfo sessionInfo = responseResult.getData();

                    // 更新会话信息
                    LoginManager.getInstance().updateLoginInfo(sessionInfo);

                    // 发送切换成功通知
                    SendBroadcastHelper.getInstance().sendSwitchEmployeeBroadcast(sessionInfo.getEmployeeId());
                }

                // The external callback runs after the session is saved and the switch broadcast
                // sent, for failures as well as successes; a null callback is allowed.
                if (null != externalCallback) {
                    externalCallback.onCompletion(responseResult);
                }
            }
        });
    }
}
