package com.milavan.cnlogin.biz.cnloginsdk.ui.widget;

public class AlertDialogHelper {
}
