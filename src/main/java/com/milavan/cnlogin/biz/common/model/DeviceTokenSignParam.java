package com.milavan.cnlogin.biz.common.model;

public class DeviceTokenSignParam {
}
