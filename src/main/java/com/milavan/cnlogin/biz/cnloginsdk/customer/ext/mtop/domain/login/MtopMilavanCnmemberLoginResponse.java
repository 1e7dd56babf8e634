/*
 * Reply wrapper for the login call; getData narrows the BaseOutDo return type and returns what
 * setData stored, or null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.login;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberLoginResponse extends BaseOutDo {

	private MtopMilavanCnmemberLoginResponseData data;

	@Override
	public MtopMilavanCnmemberLoginResponseData getData() {
		return data;
	}

	public void setData(MtopMilavanCnmemberLoginResponseData data) {
		this.data = data;
	}
}
