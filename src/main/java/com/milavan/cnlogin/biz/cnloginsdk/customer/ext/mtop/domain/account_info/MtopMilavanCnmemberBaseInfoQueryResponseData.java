/*
 * The unused type variable leaves every member to BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberBaseInfoQueryResponseData<CnmAccountInfo>  extends BaseMtopResponseData {


}
