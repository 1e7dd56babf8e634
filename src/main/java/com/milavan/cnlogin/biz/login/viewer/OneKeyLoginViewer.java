package com.milavan.cnlogin.biz.login.viewer;

/**
 * The SIM one-key login screen as OneKeyLoginPresenter drives it.
 */
public interface OneKeyLoginViewer extends BaseLoginViewer {

    void switchToRecommendLogin();

    void onNeedVerifyMobileForReg(String token, String mobile);
}
