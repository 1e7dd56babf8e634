package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums;

public class CnmRPTypeEnum {
}
