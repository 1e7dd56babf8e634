package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.switch_employee;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

/**
 * Mtop接口数据主体-切换子账号返回
 */
@SuppressWarnings("rawtypes")
public class MtopMilavanCnmemberSwitchEmployeeResponseData<SessionInfo> extends BaseMtopResponseData {


}
