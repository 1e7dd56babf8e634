package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.enums;

public class LogTag {
}
