package com.milavan.cnlogin.biz.login.viewer;

public interface SmsLoginViewer {
}
