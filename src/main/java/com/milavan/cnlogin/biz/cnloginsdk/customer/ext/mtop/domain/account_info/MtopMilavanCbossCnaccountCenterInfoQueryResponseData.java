/*
 * Its type parameter is a type variable that the body never uses, so all its content comes from
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCbossCnaccountCenterInfoQueryResponseData<CnmAccountInfo>  extends BaseMtopResponseData {


}
