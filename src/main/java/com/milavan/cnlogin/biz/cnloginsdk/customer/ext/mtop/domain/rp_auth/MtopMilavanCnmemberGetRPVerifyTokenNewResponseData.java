/*
 * Payload for the getRPVerifyTokenNew reply; all of its content comes from BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public  class MtopMilavanCnmemberGetRPVerifyTokenNewResponseData extends BaseMtopResponseData {
}
