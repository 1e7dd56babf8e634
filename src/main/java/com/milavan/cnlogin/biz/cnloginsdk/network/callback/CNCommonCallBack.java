package com.milavan.cnlogin.biz.cnloginsdk.network.callback;

public class CNCommonCallBack {
}
