/*
 * Describes one call of the mtop.milavan.cnmember.session.invalid API, version 1.0, whose only
 * value is a session id. It differs from the customer variant in this package only in the API
 * name; both flags default to false, so neither an ecode nor a login session is needed.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberSessionInvalidRequest implements IMTOPDataObject {
	// 接口名
	private String API_NAME = "mtop.milavan.cnmember.session.invalid";
	// 版本号
	private String VERSION = "1.0";
	// 是否需要ECODE
	private boolean NEED_ECODE = false;
	// 是否需要登录
	private boolean NEED_SESSION = false;


	/**
	 * Starts null, and the setter stores any value without a check.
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
