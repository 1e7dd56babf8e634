/*
 * Static entry points for employee operations: listing goes to the employee service from
 * CnMemberServices, and switching goes to SwitchEmployeeManager. Both deliver their results only
 * through the RpcCallback2 passed in.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.SwitchEmployeeManager;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmEmployeeInfo;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.List;

public class CnmEmployeeService {

    /**
     * 获取员工列表
     * @param callback
     */
    public static void listEmployees(RpcCallback2<List<CnmEmployeeInfo>> callback){
        CnMemberServices.getEmployeeService().listEmployees(callback);
    }

    /**
     * 切换员工
     * @param employeeId 员工id
     * @param callback 回调
     */
    public static void  switchEmployee(Long employeeId, RpcCallback2<SessionInfo> callback){
        // employeeId is not null-checked here; it is passed to SwitchEmployeeManager as given.
        SwitchEmployeeManager.switchEmployee(employeeId, callback);
    }

}
