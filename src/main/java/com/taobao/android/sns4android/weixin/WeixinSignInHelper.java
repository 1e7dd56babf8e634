/*
 * Drives WeChat OAuth sign-in through the WeChat open SDK. The static factory stores the app id
 * and creates one shared API handle. Each sign-in or auth call sends a SendAuth request tagged
 * with a fresh random state. The static response handler checks that state before turning the
 * returned code into a token login. Results go to the JS bridge listener when it is set, otherwise
 * to the general SNSAuth listener. create must run before any request, since the API handle and
 * app id are static and set only there.
 */
package com.taobao.android.sns4android.weixin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;
import com.taobao.android.sns4android.google.R;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.taobao.android.sns4android.twitter.TokenModel;
import com.taobao.login4android.constants.LoginConstants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WeixinSignInHelper extends SNSSignInAbstractHelper {
    public static String SNS_TYPE = LoginConstants.LoginSuccessType.LoginTypeWeixin.getType();
    private static String mAppId;
    private static IWXAPI mIWXAPI;
    /**
     * Holds the state of the one pending request; volatile so a response handled on another thread
     * sees the latest value, and a newer request overwrites an older one.
     */
    private static volatile String mState;

    /**
     * Builds 16 random bytes into 32 lowercase hex chars, masking each byte so it is unsigned
     * (byte -1 becomes 255, giving "ff"), and stores the result for the response check.
     */
    private static String newState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        mState = sb.toString();
        return mState;
    }

    /**
     * Returns true only when the response state equals the pending one, then clears it so a second
     * response with the same state fails; with no pending state it always returns false.
     */
    private static boolean consumeState(String state) {
        String expected = mState;
        if (expected == null || !expected.equals(state)) {
            return false;
        }
        mState = null;
        return true;
    }

    private boolean isBindMode = false;

    @Override
    public void setBindMode(boolean isBindMode) {
        this.isBindMode = isBindMode;
    }

    /**
     * 创建WeixinSignInHelper，包含初始化微信的一些信息。只有调用此方法之后才能进行微信的授权登陆等操作
     *
     * @param consumer_key 微信appid
     * @param uri 授权重定向 uri（未使用）
     */
    public static WeixinSignInHelper create(String consumer_key, String uri) {
        mAppId = consumer_key;
        // The third argument, true, turns on the SDK's signature check for the WeChat app.
        mIWXAPI = WXAPIFactory.createWXAPI(DataProviderFactory.getApplicationContext(), mAppId, true);
        mIWXAPI.registerApp(mAppId);
        return new WeixinSignInHelper();
    }

    /**
     * 微信授权登陆
     */
    public void signIn(Activity context) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Weixin", "Btn_Login");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Tags the request so handleMM can reject any response whose state does not match this
        // one.
        req.state = newState();
        mIWXAPI.sendReq(req);
    }

    public void signIn(Fragment fragment) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Weixin", "Btn_Login");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = newState();
        mIWXAPI.sendReq(req);
    }

    public void signOut(Activity activity) {

    }

    public void signOut(Fragment fragment) {

    }

    public void auth(Activity context, SNSSignInListener listener) {
        // Fails with code 10011 before any state is created, so no request is left pending.
        if (!mIWXAPI.isWXAppInstalled()) {
            listener.onError(SNS_TYPE, 10011, context.getResources().getString(R.string.aliuser_wechat_uninstalled));
            return;
        }
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Weixin", "Btn_Login");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = newState();
        mIWXAPI.sendReq(req);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns without finishing or reporting anything when the activity is null or already
     * finishing.
     */
    public static void handleMM(Activity context, BaseResp resp, String appId) {
        //微信登录
        if (context == null || context.isFinishing()) {
            return;
        }
        String sns_type = SNS_TYPE;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logger.i("WXTest", "onResp OK");
                // A success code whose response is not an auth response, or whose state does not
                // match, is reported as an auth failure.
                if (resp instanceof SendAuth.Resp && consumeState(((SendAuth.Resp) resp).state)) {
                    String code = ((SendAuth.Resp) resp).code;
                    Logger.i("WXTest", "onResp code = " + code);
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.snsType = sns_type;
                    account.app_id = appId;
                    // The JS bridge listener gets the raw code, while the SNSAuth listener gets
                    // the code and app id as TokenModel JSON; with neither listener set, nothing
                    // is reported.
                    if (SNSJsbridge.mWeixinListener != null) {
                        account.token = code;
                        SNSAuth.invokeTokenLogin(SNSJsbridge.mWeixinListener, account);
                    } else if (SNSAuth.getListener() != null) {
                        TokenModel token = new TokenModel();
                        token.authToken = code;
                        token.consumerKey = appId;
                        account.token = JSON.toJSONString(token);
                        SNSAuth.invokeTokenLogin(account);
                    }
                } else {
                    invokeError(context, sns_type, R.string.aliuser_SNS_platform_auth_fail);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.i("WXTest", "onResp ERR_USER_CANCEL ");
                invokeCancel(sns_type);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger.i("WXTest", "onResp ERR_AUTH_DENIED");
                invokeError(context, sns_type, R.string.aliuser_SNS_platform_auth_fail);
                break;
            default:
                Logger.i("WXTest", "onResp default errCode " + resp.errCode);
                invokeError(context, sns_type, R.string.aliuser_SNS_platform_auth_fail);
                break;
        }
        // Reached after every errCode branch, so the hosting activity closes whatever the result.
        context.finish();
    }

    /**
     * The JS bridge listener takes priority, and only one listener is notified.
     */
    protected static void invokeCancel(String sns_type) {
        if (SNSJsbridge.mWeixinListener != null) {
            SNSAuth.invokeCancel(SNSJsbridge.mWeixinListener, sns_type);
        } else if (SNSAuth.getListener() != null) {
            SNSAuth.invokeCancel(sns_type);
        }
    }

    /**
     * Sends error code 702 with the given string resource, preferring the JS bridge listener just
     * as invokeCancel does.
     */
    protected static void invokeError(Activity context, String sns_type, int resId) {
        if (SNSJsbridge.mWeixinListener != null) {
            SNSAuth.invokeError(SNSJsbridge.mWeixinListener, sns_type, 702, context.getResources().getString(resId));
        } else if (SNSAuth.getListener() != null) {
            SNSAuth.invokeError(sns_type, 702, context.getResources().getString(resId));
        }
    }

    /**
     * Passes the app id stored by create, which is null if create has not yet run.
     */
    public static void handleWexinResp(Activity context, BaseResp resp) {
        handleMM(context, resp, mAppId);
    }
}
