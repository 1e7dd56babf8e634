/*
 * Reply wrapper for the customer session invalid call; getData narrows the BaseOutDo return type
 * and returns what setData stored, or null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerSessionInvalidResponse extends BaseOutDo {

	private MtopMilavanCnmemberCustomerSessionInvalidResponseData data;

	@Override
	public MtopMilavanCnmemberCustomerSessionInvalidResponseData getData() {
		return data;
	}

	public void setData(MtopMilavanCnmemberCustomerSessionInvalidResponseData data) {
		this.data = data;
	}
}
