/*
 * Names the autologin payload type; it declares no members, so it holds only what
 * BaseMtopResponseData provides.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberAutologinResponseData<SessionInfo> extends BaseMtopResponseData {

}
