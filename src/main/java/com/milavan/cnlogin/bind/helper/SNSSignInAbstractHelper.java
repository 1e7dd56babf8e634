package com.milavan.cnlogin.bind.helper;

import android.app.Activity;
import android.content.Intent;

import com.milavan.cnlogin.base.service.sns.SNSSignInListener;

import org.json.JSONObject;

/**
 * 三方登录授权抽象类。
 */
public abstract class SNSSignInAbstractHelper {

    /**
     * 授权主流程
     */
    public abstract void auth(Activity activity, SNSSignInListener listener, JSONObject extras);

    /**
     * 获取Activity 的Result
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }
}
