package com.milavan.cnlogin.biz.cnloginsdk.customer.x.login;

public interface CnMemberPrivacyService {
}
