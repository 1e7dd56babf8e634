/*
 * Password login on top of BaseLoginTask. fillParam builds a PasswordLoginRequest with the
 * account, an RSA-encrypted password, the locale and a fixed login type, and adds extra entries to
 * the shared ext map. Everything else, including history-account signing when historyMode is true,
 * comes from the base invoke.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.LoginRequestBase;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.common.util.safe.RSAKey;
import com.milavan.cnlogin.biz.common.util.safe.Rsa;
import com.milavan.cnlogin.biz.login.rpc.request.PasswordLoginRequest;

import java.util.Map;

public class PwdLoginTask extends BaseLoginTask {

    public PwdLoginTask(@Nullable RpcCallback<LoginReturnData> callback, @NonNull IBaseTrack trackViewer, LoginParam loginParam, boolean historyMode) {
        super(callback, trackViewer, loginParam, historyMode);
    }

    @Override
    protected LoginRequestBase fillParam(Map<String, String> singleMap) {
        PasswordLoginRequest passwordLoginRequest = new PasswordLoginRequest();
        passwordLoginRequest.loginId = loginParam.loginAccount;
        // With an empty password, neither password nor pwdEncrypted is set, so both keep
        // PasswordLoginRequest's defaults.
        if(!TextUtils.isEmpty(loginParam.loginPassword)) {
            // The password is encrypted with a public key built from RSAKey.getRsaPubkey, so only
            // the encrypted form is sent.
            passwordLoginRequest.password = Rsa.encrypt(loginParam.loginPassword, Rsa.createPublicKey(RSAKey.getRsaPubkey()));
            passwordLoginRequest.pwdEncrypted = true;
        }

        //locale
        passwordLoginRequest.locale = ResourceUtil.getLocaleStr();
        passwordLoginRequest.loginType = "taobao";
        // Only null is skipped here, so an empty query string is still added; IVTokenLoginTask
        // skips empty ones too.
        if (loginParam.h5QueryString != null) {
            singleMap.put("aliusersdk_h5querystring", loginParam.h5QueryString);
        }

        //switch to sms
        if(ConfigAdapter.getSwitch("pwd2sms_pwdpage",true)){
            singleMap.put("scene","recommendLogin");
            singleMap.remove("dialogTitle");
            singleMap.remove("dialogContent");
        }

        // The SNS trust token is added only when it is non-empty.
        if (!TextUtils.isEmpty(loginParam.snsToken)) {
            singleMap.put("snsTrustLoginToken", loginParam.snsToken);
        }
        return passwordLoginRequest;
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnlogin.pwd.login";
    }

    @Override
    protected String getLoginType() {
        // Used by the base invoke as the type part of the trace id.
        return "pwdLogin";
    }
}
