package com.milavan.cnlogin.biz.h5;

public class WebViewerActivity {
}
