package com.milavan.cnlogin.biz.cnloginsdk.customer.x;

public interface CnMemberBaseService {
}
