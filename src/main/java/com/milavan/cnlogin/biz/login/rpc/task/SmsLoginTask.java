/*
 * Builds the SMS code login call: fillParam copies the account, country and phone codes, the typed
 * SMS code and its sid, and the device locale from loginParam into a SMSLoginRequest, then adds
 * optional flags to the ext map. It uses the same request class and login type as SmsSendTask but
 * sets smsCode and no code length.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.LoginRequestBase;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.login.rpc.request.SMSLoginRequest;

import java.util.Map;

public class SmsLoginTask extends BaseLoginTask {

    public SmsLoginTask(@Nullable RpcCallback<LoginReturnData> callback
            , @NonNull IBaseTrack trackViewer
            , LoginParam loginParam
            , boolean historyMode) {
        super(callback, trackViewer, loginParam, historyMode);
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnlogin.sms.login";
    }

    @Override
    protected String getLoginType() {
        return "smsLogin";
    }

    @Override
    protected LoginRequestBase fillParam(Map<String, String> ext) {
        final SMSLoginRequest request = new SMSLoginRequest();
        request.loginId = loginParam.loginAccount;
        request.countryCode = loginParam.countryCode;
        request.phoneCode = loginParam.phoneCode;
        request.smsCode = loginParam.smsCode;
        request.smsSid = loginParam.smsSid;
        request.locale = ResourceUtil.getLocaleStr();
        // The request's loginType is always this constant, whatever loginParam holds.
        request.loginType = "taobao";

        // Only null is skipped here, so an empty h5 query string is still sent, unlike
        // TokenLoginTask, which skips empty values too.
        if (loginParam.h5QueryString != null) {
            ext.put("aliusersdk_h5querystring", loginParam.h5QueryString);
        }
        // The voice flag is sent as checkAudio when logging in, while SmsSendTask sends sendAudio.
        if(loginParam.enableVoiceSMS) {
            ext.put("checkAudio", "true");
        }
        return request;
    }

}
