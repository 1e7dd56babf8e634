package com.milavan.cnlogin.biz.common.util.img;

public class MD5Util {
}
