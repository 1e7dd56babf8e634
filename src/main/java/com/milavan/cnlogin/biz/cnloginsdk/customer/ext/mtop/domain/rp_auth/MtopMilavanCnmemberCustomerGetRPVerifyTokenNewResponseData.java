/*
 * Payload for the customer getRPVerifyTokenNew reply; all of its content comes from
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public  class MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponseData extends BaseMtopResponseData {
}
