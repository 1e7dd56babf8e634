package com.milavan.cnlogin.biz.register.viewer;

import com.milavan.cnlogin.base.basic.BaseViewer;

/**
 * A register screen as its presenter sees it.
 */
public interface RegisterViewer extends BaseViewer {

    void onRegisterSuccess(String account);

    void onRegisterFail(String failReason);
}
