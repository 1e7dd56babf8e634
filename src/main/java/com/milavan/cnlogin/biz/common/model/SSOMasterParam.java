package com.milavan.cnlogin.biz.common.model;

public class SSOMasterParam {
}
