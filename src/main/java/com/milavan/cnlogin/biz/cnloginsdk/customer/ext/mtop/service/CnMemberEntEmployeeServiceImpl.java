/*
 * Employee operations for an enterprise member, each turned into one MTOP call through
 * MtopRPCService.send with its own request and response classes. Results reach the caller only
 * through the RpcCallback2, never through a return value.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.list_employee.MtopMilavanCnmemberListEmployeesRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.list_employee.MtopMilavanCnmemberListEmployeesResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.switch_employee.MtopMilavanCnmemberSwitchEmployeeRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.switch_employee.MtopMilavanCnmemberSwitchEmployeeResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmEmployeeInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.employee.CnMemberEntEmployeeService;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.List;

public class CnMemberEntEmployeeServiceImpl implements CnMemberEntEmployeeService {
    @Override
    public void switchEmployee(Long employeeId, RpcCallback2<SessionInfo> callback) {
        MtopMilavanCnmemberSwitchEmployeeRequest mtopMilavanCnmemberSwitchEmployeeRequest = new MtopMilavanCnmemberSwitchEmployeeRequest();
        // employeeId is passed to the setter unchanged, with no null check.
        mtopMilavanCnmemberSwitchEmployeeRequest.setEmployeeId(employeeId);
        // On success the callback receives the payload converted to SessionInfo, the data class
        // named here.
        MtopRPCService.send(mtopMilavanCnmemberSwitchEmployeeRequest, MtopMilavanCnmemberSwitchEmployeeResponse.class, callback, SessionInfo.class);
    }

    @Override
    public void listEmployees(RpcCallback2<List<CnmEmployeeInfo>> callback) {
        // The list request carries no fields. The data class is the element type CnmEmployeeInfo,
        // while the callback expects a List of them.
        MtopRPCService.send(new MtopMilavanCnmemberListEmployeesRequest(), MtopMilavanCnmemberListEmployeesResponse.class, callback, CnmEmployeeInfo.class);
    }
}
