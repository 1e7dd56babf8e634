/*
 * Reply wrapper for the bind create call; getData narrows the BaseOutDo return type and returns
 * whatever setData stored, null until set.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.bind;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerRelationBindCreateResponse extends BaseOutDo {

	private MtopMilavanCnmemberCustomerRelationBindCreateResponseData data;

	@Override
	public MtopMilavanCnmemberCustomerRelationBindCreateResponseData getData() {
		return data;
	}

	public void setData(MtopMilavanCnmemberCustomerRelationBindCreateResponseData data) {
		this.data = data;
	}
}
