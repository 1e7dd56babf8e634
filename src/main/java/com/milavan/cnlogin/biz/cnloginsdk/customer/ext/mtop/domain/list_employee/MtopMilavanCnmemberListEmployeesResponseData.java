/*
 * List employees reply payload; it declares no fields and relies entirely on BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.list_employee;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberListEmployeesResponseData<List> extends BaseMtopResponseData {

}
