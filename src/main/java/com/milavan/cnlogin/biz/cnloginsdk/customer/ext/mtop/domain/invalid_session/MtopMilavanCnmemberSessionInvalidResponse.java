/*
 * Reply wrapper for the session invalid call; getData narrows the BaseOutDo return type and
 * returns what setData stored, or null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberSessionInvalidResponse extends BaseOutDo {

	private MtopMilavanCnmemberSessionInvalidResponseData data;

	@Override
	public MtopMilavanCnmemberSessionInvalidResponseData getData() {
		return data;
	}

	public void setData(MtopMilavanCnmemberSessionInvalidResponseData data) {
		this.data = data;
	}
}
