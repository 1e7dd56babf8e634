package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

/**
 * 菜鸟-获取子账号cnTokenApi 返回Data
 */
@SuppressWarnings("rawtypes")
public class MtopMilavanCnmemberUcctokenResponseData<RpAuthTokenInfo> extends BaseMtopResponseData {

}
