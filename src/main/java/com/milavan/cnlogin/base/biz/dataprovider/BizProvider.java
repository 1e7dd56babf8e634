/*
 * Business switches read by the login flow: which login and register modes are offered, whether
 * SMS or password login takes priority, limits for history accounts, sessions and SMS code length,
 * and two protocol strings that may be null.
 */
package com.milavan.cnlogin.base.biz.dataprovider;

import android.support.annotation.Nullable;

public interface BizProvider {

    boolean supportMobileLogin();

    boolean supportPwdLogin();

    boolean supportOneKeyRegister();

    boolean enableRegister();

    boolean isSmsLoginPriority();

    boolean isEnableVoiceMsg();

    boolean alwaysPwdLoginPriority();

    boolean alwaysSMSLoginPriority();

    int getMaxHistoryAccount();

    boolean isSaveHistoryWithoutSalt();

    boolean isShowHistoryFragment();

    int getSmsLength();

    boolean supportLoginGuide();

    boolean isRemoveSessionWhenLogout();

    int getMaxSessionSize();

    @Nullable
    String getPrivacyProtocol();

    @Nullable
    String getServiceProtocol();
}
