// Stand-in for the SNS sign-in SDK's result listener.
package com.taobao.android.sns4android;

import com.ali.user.mobile.model.SNSSignInAccount;

public interface SNSSignInListener {
    void onSucceed(SNSSignInAccount account);

    void onCancel(String snsType);

    void onError(String snsType, int errorCode, String errorMsg);
}
