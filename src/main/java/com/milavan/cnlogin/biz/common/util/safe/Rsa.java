package com.milavan.cnlogin.biz.common.util.safe;

public class Rsa {
}
