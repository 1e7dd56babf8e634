/*
 * Runs an OAuth sign-in through the member SDK's OauthService and reports the outcome to an
 * SNSSignInListener. The static create registers an AppCredential built from an SNSConfig under
 * the platform name. It must run before auth, because the success callback reads that credential
 * back by getSnsType() to fill in the app id. auth asks for an auth code only, forwards an
 * optional alipay_url, and maps SDK failures to the listener's cancel or error calls. Subclasses
 * change only getSnsType to reuse the whole flow for another platform.
 */
package com.milavan.cnlogin.bind.helper;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.base.service.sns.SNSSignInAccount;
import com.milavan.cnlogin.base.service.sns.SNSSignInListener;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.bind.R;
import com.milavan.cnlogin.bind.entity.SNSConfig;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthPlatformConfig;
import com.ali.user.open.oauth.OauthService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Alipay3SignInHelper extends SNSSignInAbstractHelper {

  private static final String TAG = "Alipay3SignInHelper";

  /**
   * Copies the config's credential fields into an AppCredential and registers it. Any throwable is
   * caught and only logged, so callers get no failure signal.
   */
  public static void create(SNSConfig config) {
    try {
      AppCredential appCredential = new AppCredential();
      appCredential.appKey = config.app_id;
      appCredential.pid = config.pid;
      appCredential.signType = config.sign_type;
      appCredential.targetId = config.target_id;
      OauthPlatformConfig.setOauthConfig(config.platform.name, appCredential);
      LogAdapter.i(TAG, "Alipay3SignInHelper create success:" + config.platform);
    } catch (Throwable e) {
      LogAdapter.w(TAG, "Alipay3SignInHelper create failed:" + config.platform);
    }
  }

  @Override
  public void auth(@NonNull final Activity activity,
                   final SNSSignInListener listener,
                   JSONObject config) {
    Map<String, String> serviceParams = new HashMap<>();
    serviceParams.put("onlyAuthCode", "1"); // 键值为 onlyAuthCode，value 值为 1，返回结果中就只有 authCode；
    // The alipay_url option is added as a string only when the JSON config has it. A failing
    // conversion is printed, and the auth goes on without it.
    if (config != null && config.has("alipay_url")) {
      try {
        serviceParams.put("alipay_url", config.opt("alipay_url").toString());
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    OauthService oauthService = AliMemberSDK.getService(OauthService.class);
    // When the service cannot be obtained, no OAuth starts; the listener instead gets error 10012
    // with the not-initialised message.
    if (oauthService != null) {
      LogAdapter.i(TAG, "start alipay oauth");
      oauthService.oauth(activity, getSnsType(), serviceParams, new OauthCallback() {
        @Override
        public void onSuccess(String platform, Map serviceResult) {
          if (null != listener) {
            SNSSignInAccount signInResult = new SNSSignInAccount();
            // Reads back the credential that create registered under the same platform name, so
            // the returned app id is the key registered for this platform.
            AppCredential appCredential = OauthPlatformConfig.getOauthConfigByPlatform(getSnsType());
            signInResult.appId = appCredential.appKey;
            // Because onlyAuthCode is 1, the result carries the auth code, which is passed on as
            // the token. snsType is always alipayOAuth, even in subclasses.
            signInResult.token = (String) serviceResult.get("authCode");
            signInResult.snsType = "alipayOAuth";
            listener.onSucceed(activity, signInResult);
          }
        }

        @Override
        public void onFail(String platform, int retCode, String msg) {
          if (null != listener) {
            // Return code 204 is treated as a cancel, per the inline note. Every other code is
            // passed through with a generic auth-failed message.
            if (retCode == 204) //取消
            {
              listener.onCancel(activity, getSnsType());
            } else {
              listener.onError(activity, getSnsType(),
                               retCode,
                               ResourceUtil.getString(R.string.cnUserBind_auth_fail));
            }
          }
        }
      });
    } else {
      LogAdapter.w(TAG, "OauthService is null");
      if (null != listener) {
        listener.onError(activity, getSnsType(),
                         10012,
                         ResourceUtil.getString(R.string.cnUserBind_auth_notInit));
      }
    }
  }

  /**
   * The platform name is used both as the OAuth type and for the credential lookup. Overriding it
   * switches both together.
   */
  public String getSnsType() {
    return SNSPlatform.PLATFORM_ALIPAY.name;
  }

}
