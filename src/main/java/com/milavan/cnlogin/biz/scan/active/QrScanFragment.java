package com.milavan.cnlogin.biz.scan.active;

public class QrScanFragment {
}
