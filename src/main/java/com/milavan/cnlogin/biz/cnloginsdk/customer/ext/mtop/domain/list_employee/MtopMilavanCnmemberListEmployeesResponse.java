/*
 * Reply wrapper for the list employees call; getData narrows the BaseOutDo return type and returns
 * what setData stored, or null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.list_employee;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberListEmployeesResponse extends BaseOutDo {

	private MtopMilavanCnmemberListEmployeesResponseData data;

	@Override
	public MtopMilavanCnmemberListEmployeesResponseData getData() {
		return data;
	}

	public void setData(MtopMilavanCnmemberListEmployeesResponseData data) {
		this.data = data;
	}
}
