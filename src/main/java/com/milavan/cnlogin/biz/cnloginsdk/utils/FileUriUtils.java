package com.milavan.cnlogin.biz.cnloginsdk.utils;

public class FileUriUtils {
}
