/*
 * needRegister starts true, and setNeedRegister changes it for this instance only.
 */
package com.milavan.netcom.login.old;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

/**
 * 应用登录页的外观定制：完全自定义的登录页，以及是否提供注册入口。
 */
public class CNLoginApprearanceExtensions extends LoginApprearanceExtensions {

    private boolean needRegister = true;

    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }
}
