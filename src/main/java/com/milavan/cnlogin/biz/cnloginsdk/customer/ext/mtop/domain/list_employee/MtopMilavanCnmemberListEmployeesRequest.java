/*
 * Describes one call of the mtop.milavan.cnmember.list.employees API, version 1.0, flagged to need
 * both an ecode and a logged-in session. It carries no business values at all, so the API name,
 * the version and the two flags make up the whole request.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.list_employee;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberListEmployeesRequest implements IMTOPDataObject {
	
	//接口名
	private String API_NAME = "mtop.milavan.cnmember.list.employees";
	//版本号
	private String VERSION = "1.0";
	//是否需要ECODE
	private boolean NEED_ECODE = true;
	//是否需要登录
	private boolean NEED_SESSION = true;
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

}
