package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.BaseView;

/**
 * The view interface that outside world should implements which use fast reg begin
 */
public interface FastRegView extends BaseView {

    public void onRegisterSuccess(final String nick);
    public void onRegisterFail(int resultCode, String desc);

}
