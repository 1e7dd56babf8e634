package com.milavan.cnlogin.biz.cnloginsdk.customer.x.employee;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmEmployeeInfo;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.List;

/**
 * @name CnMemberEntEmployeeService
 * @description 机构员工业务Service
 */
public interface CnMemberEntEmployeeService {

    //查询机构员工列表
    void listEmployees(RpcCallback2<List<CnmEmployeeInfo>> callback);

    //切换员工
    void switchEmployee(Long employeeId,
                        RpcCallback2<SessionInfo> callback);
}
