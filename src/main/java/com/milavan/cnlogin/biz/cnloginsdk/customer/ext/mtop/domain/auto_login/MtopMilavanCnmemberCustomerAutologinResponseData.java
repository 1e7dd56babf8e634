/*
 * Names the customer autologin payload type; with no members of its own, it carries only what
 * BaseMtopResponseData holds.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberCustomerAutologinResponseData<SessionInfo> extends BaseMtopResponseData {

}
