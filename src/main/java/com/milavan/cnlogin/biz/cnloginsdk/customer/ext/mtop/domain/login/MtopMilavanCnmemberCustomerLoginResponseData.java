package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.login;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

/**
 * <p>
 * Description: Mtop请求返回的data传输对象
 */
public class MtopMilavanCnmemberCustomerLoginResponseData<SessionInfo> extends BaseMtopResponseData {

}
