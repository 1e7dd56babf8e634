/*
 * Describes one call of the mtop.milavan.cnmember.customer.session.invalid API, version 1.0, with
 * a session id as its only value. Unlike the bind and list requests, both flags default to false,
 * so this call asks for neither an ecode nor a logged-in session.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberCustomerSessionInvalidRequest implements IMTOPDataObject {
	
	//接口名
	private String API_NAME = "mtop.milavan.cnmember.customer.session.invalid";
	//版本号
	private String VERSION = "1.0";
	//是否需要ECODE
	private boolean NEED_ECODE = false;
	//是否需要登录
	private boolean NEED_SESSION = false;
	
	/**
	 * Null until setSessionId is called; there is no check, so a null or empty id passes through
	 * unchanged.
	 */
	private String sessionId = null;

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

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	

}
