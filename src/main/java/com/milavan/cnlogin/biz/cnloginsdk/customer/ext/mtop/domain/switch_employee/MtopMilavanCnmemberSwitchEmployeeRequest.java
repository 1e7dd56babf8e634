/*
 * Holds the request for the switch-employee Mtop call. The interface name, version, encoding flag
 * and session flag are preset by field initializers, so employeeId is the only call-specific value
 * a caller has to set.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.switch_employee;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop接口- 切换子账号请求
 */
public class MtopMilavanCnmemberSwitchEmployeeRequest implements IMTOPDataObject {
	/**
     * 接口名称
     */
    private String API_NAME ="mtop.milavan.cnmember.switch.employee";
    /**
     * 版本号
     */
    private String VERSION = "1.0";
    /**
     * 是否需要加密
     */
    private boolean NEED_ECODE = true;
    /**
     * 是否需要session
     */
    private boolean NEED_SESSION = true;
    /**
     * 子账号id
     */
    private long employeeId = 0;

    /**
     * Does no work, so every field keeps its initializer value: a fresh request carries employeeId
     * 0 until setEmployeeId is called.
     */
    public MtopMilavanCnmemberSwitchEmployeeRequest() {
    
	}


	public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

	public long getEmployeeId() {
		return employeeId;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void setEmployeeId(long employeeId) {
		this.employeeId = employeeId;
	}



}
