package com.milavan.cnlogin.biz.cnloginsdk.model;

public class CnmVerifyCallback {
}
