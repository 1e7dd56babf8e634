// Stand-in for the AliUser login SDK's third-party account binding: binding signs in with the platform through the SNS sign-in stand-in and reports its outcome.
package com.ali.user.mobile.service.impl;

import android.app.Activity;

import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.service.SNSBindService;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInListener;

public class SNSBindServiceImpl implements SNSBindService {

    @Override
    public void bind(Activity activity, SNSPlatform platform, final CommonCallback callback) {
        SNSAuth.auth(platform, activity, new SNSSignInListener() {
            @Override
            public void onSucceed(SNSSignInAccount account) {
                callback.onSuccess();
            }

            @Override
            public void onCancel(String snsType) {
                callback.onFail(0, snsType + " cancelled");
            }

            @Override
            public void onError(String snsType, int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        });
    }
}
