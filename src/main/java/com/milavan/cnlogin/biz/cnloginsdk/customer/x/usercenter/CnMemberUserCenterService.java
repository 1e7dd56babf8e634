package com.milavan.cnlogin.biz.cnloginsdk.customer.x.usercenter;

public interface CnMemberUserCenterService {
}
