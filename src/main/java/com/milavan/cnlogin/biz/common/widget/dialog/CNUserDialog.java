package com.milavan.cnlogin.biz.common.widget.dialog;

public class CNUserDialog {
}
