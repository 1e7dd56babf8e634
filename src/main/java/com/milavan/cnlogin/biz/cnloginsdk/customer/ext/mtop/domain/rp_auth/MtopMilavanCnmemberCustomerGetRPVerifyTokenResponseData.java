/*
 * Payload for the customer getRPVerifyToken reply; it declares no members of its own and relies on
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public  class MtopMilavanCnmemberCustomerGetRPVerifyTokenResponseData<RpAuthTokenInfo> extends BaseMtopResponseData {
}
