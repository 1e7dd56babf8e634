package com.milavan.cnlogin.base.utils.tools;

public class NetworkUtil {
}
