package com.milavan.cnlogin.biz.cnloginsdk.customer.x.enums;

public class CommonErrorEnum {
}
