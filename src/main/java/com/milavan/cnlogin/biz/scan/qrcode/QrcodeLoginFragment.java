package com.milavan.cnlogin.biz.scan.qrcode;

public class QrcodeLoginFragment {
}
