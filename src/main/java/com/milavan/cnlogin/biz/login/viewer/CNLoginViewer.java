package com.milavan.cnlogin.biz.login.viewer;

import com.milavan.cnlogin.base.basic.BaseViewer;

/**
 * Hears how the cnToken login ended.
 */
public interface CNLoginViewer extends BaseViewer {

    void onCNLoginSuccess();

    void onCNLoginFailed();
}
