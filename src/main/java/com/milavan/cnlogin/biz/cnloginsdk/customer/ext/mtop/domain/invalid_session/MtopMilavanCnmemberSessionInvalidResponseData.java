/*
 * Session invalid reply payload; it declares nothing beyond what BaseMtopResponseData provides.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberSessionInvalidResponseData extends BaseMtopResponseData {

}
