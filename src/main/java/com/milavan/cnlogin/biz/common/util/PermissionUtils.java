package com.milavan.cnlogin.biz.common.util;

public class PermissionUtils {
}
