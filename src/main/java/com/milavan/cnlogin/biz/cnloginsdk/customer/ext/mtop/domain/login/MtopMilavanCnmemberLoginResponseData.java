/*
 * Login reply payload; it declares nothing beyond what BaseMtopResponseData provides.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.login;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberLoginResponseData<SessionInfo> extends BaseMtopResponseData {

}
