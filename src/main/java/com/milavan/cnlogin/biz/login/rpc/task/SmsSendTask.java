/*
 * Builds the call that sends the SMS code. fillParam fills a SMSLoginRequest with the account,
 * country and phone codes and sid but no smsCode, picks the code length, and adds optional flags
 * to the ext map. It shares its login type and request class with SmsLoginTask, so both are traced
 * under the same type.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.LoginRequestBase;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.login.rpc.request.SMSLoginRequest;

import java.util.Map;

public class SmsSendTask extends BaseLoginTask {

    public SmsSendTask(@Nullable RpcCallback<LoginReturnData> callback
            , @NonNull IBaseTrack trackViewer
            , LoginParam loginParam
            , boolean historyMode) {
        super(callback, trackViewer, loginParam, historyMode);
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnlogin.sms.send";
    }

    @Override
    protected String getLoginType() {
        // Same type string as SmsLoginTask.
        return "smsLogin";
    }

    @Override
    protected LoginRequestBase fillParam(Map<String, String> ext) {
        final SMSLoginRequest request = new SMSLoginRequest();
        request.loginId = loginParam.loginAccount;
        request.countryCode = loginParam.countryCode;
        request.phoneCode = loginParam.phoneCode;
        request.smsSid = loginParam.smsSid;

        // Either condition gives a 4-digit code: in the test group gives "4"; outside it, a
        // provider length of 4 gives "4", and any other length, such as 6 or 5, gives "6".
        boolean shouldCheck = ConfigAdapter.isInABTestRegion("short_smscode_percent", -1);
        if (shouldCheck || DataProviderFactory.getDataProvider().getSmsLength() == 4) {
            request.codeLength = "4";
        } else {
            request.codeLength = "6";
        }

        request.loginType = "taobao";
        request.locale = ResourceUtil.getLocaleStr();

        // Only null is skipped, so an empty string is still put into ext.
        if (loginParam.h5QueryString != null) {
            ext.put("aliusersdk_h5querystring", loginParam.h5QueryString);
        }
        // On sending, the voice flag is sendAudio; the login task uses checkAudio.
        if(loginParam.enableVoiceSMS) {
            ext.put("sendAudio", "true");
        }

        // Added only when the token is non-null and non-empty.
        if (!TextUtils.isEmpty(loginParam.snsToken)) {
            ext.put("snsTrustLoginToken", loginParam.snsToken);
        }
        return request;
    }

}
