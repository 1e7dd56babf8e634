/*
 * Receives the end of a third-party sign-in: success with the account, a cancel with the snsType,
 * or an error with a code and message. Each case also gets the current Activity.
 */
package com.milavan.cnlogin.base.service.sns;

import android.app.Activity;

/**
 * Hears how a third-party sign-in ended.
 */
public interface SNSSignInListener {

    void onSucceed(Activity activity, SNSSignInAccount account);

    void onCancel(Activity activity, String snsType);

    void onError(Activity activity, String snsType, int errorCode, String errorMsg);
}
