/*
 * Wraps the switch-employee reply. data stays null until setData runs, and getData narrows
 * BaseOutDo's return type to the switch-employee data class, so callers need no cast.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.switch_employee;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop接口-切换子账号返回
 */
@SuppressWarnings("rawtypes")
public class MtopMilavanCnmemberSwitchEmployeeResponse extends BaseOutDo {

    private MtopMilavanCnmemberSwitchEmployeeResponseData data;

    @Override
    public MtopMilavanCnmemberSwitchEmployeeResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberSwitchEmployeeResponseData data) {
        this.data = data;
    }

}
