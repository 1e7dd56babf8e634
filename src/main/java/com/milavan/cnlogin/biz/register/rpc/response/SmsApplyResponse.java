package com.milavan.cnlogin.biz.register.rpc.response;

public class SmsApplyResponse {
}
