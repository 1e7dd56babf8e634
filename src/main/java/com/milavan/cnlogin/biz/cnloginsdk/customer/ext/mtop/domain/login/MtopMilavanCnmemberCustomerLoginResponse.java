/*
 * Reply wrapper for the customer login call; getData narrows the BaseOutDo return type and returns
 * what setData stored, or null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.login;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerLoginResponse extends BaseOutDo {

	private MtopMilavanCnmemberCustomerLoginResponseData data;

	@Override
	public MtopMilavanCnmemberCustomerLoginResponseData getData() {
		return data;
	}

	public void setData(MtopMilavanCnmemberCustomerLoginResponseData data) {
		this.data = data;
	}
}
