package com.milavan.cnlogin.biz.cnloginsdk.network.responseData;

public class CnStsTokenConstant {
}
