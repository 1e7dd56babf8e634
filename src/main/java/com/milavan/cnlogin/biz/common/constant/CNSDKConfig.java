package com.milavan.cnlogin.biz.common.constant;

public class CNSDKConfig {
}
