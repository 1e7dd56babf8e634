package com.milavan.cnlogin.bind.util;

public class AppUtil {
}
