/*
 * The screen that a flow drives: it supplies a Context, shows and ends a loading indicator, and
 * shows alert dialogs whose button texts come paired with click listeners.
 */
package com.milavan.cnlogin.base.basic;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 基类前端展示接口类
 */
public interface BaseViewer {
    Context getContext();

    void showLoading();

    void endLoading();

    void alert(String title, String msg, String posText, DialogInterface.OnClickListener posListener, String neuText, DialogInterface.OnClickListener neuListener);

    /**
     * This three-button overload has no listener parameter for negText.
     */
    void alert(String title, String msg, String posText, String negText, DialogInterface.OnClickListener posListener, String posText1, DialogInterface.OnClickListener posListener1);
}
