/*
 * Describes one call of the mtop.milavan.cnmember.customer.relation.bind.create API, version 1.0,
 * flagged to need both an ecode and a logged-in session, together with four request values. Each
 * field is a plain mutable property with a getter and setter, so a caller fills a fresh instance
 * before passing it on as an IMTOPDataObject.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.bind;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberCustomerRelationBindCreateRequest implements IMTOPDataObject {
	
	//接口名
	private String API_NAME = "mtop.milavan.cnmember.customer.relation.bind.create";
	//版本号
	private String VERSION = "1.0";
	//是否需要ECODE
	private boolean NEED_ECODE = true;
	//是否需要登录
	private boolean NEED_SESSION = true;
	
	/**
	 * The OAuth values and bind type start as null and stay null unless their setter is called;
	 * scopes gets the same null default implicitly.
	 */
	private String oauthAppId = null;
	
	private String oauthCode = null;
	
	private String bindType = null;
	
	private String scopes;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * API_NAME and VERSION are instance fields, not constants, so changing them retargets only
	 * this one instance.
	 */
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

	public String getOauthAppId() {
		return oauthAppId;
	}

	public void setOauthAppId(String oauthAppId) {
		this.oauthAppId = oauthAppId;
	}

	public String getOauthCode() {
		return oauthCode;
	}

	public void setOauthCode(String oauthCode) {
		this.oauthCode = oauthCode;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getScopes() {
		return scopes;
	}

	public void setScopes(String scopes) {
		this.scopes = scopes;
	}
	
	
}
