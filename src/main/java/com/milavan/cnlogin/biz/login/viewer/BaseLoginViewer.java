package com.milavan.cnlogin.biz.login.viewer;

public class BaseLoginViewer {
}
