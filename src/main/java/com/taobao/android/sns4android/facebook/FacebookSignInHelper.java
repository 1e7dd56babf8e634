/*
 * Bridges Facebook login into the shared sign-in listener. signIn checks the network, logs out any
 * current Facebook profile and starts a read-permission login through the shared LoginManager. The
 * host must pass its activity results to onActivityResult, whose callback manager (registered in
 * the constructor) then calls onSuccess, onCancel or onError. onSuccess records a tracking event,
 * builds an account from the access token, and reports success only after an asynchronous Graph
 * "me" request has filled in the email.
 */
package com.taobao.android.sns4android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;

import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements FacebookCallback<LoginResult> {
    private static final String TAG = "login.FacebookSignInHelper";
    private static final String SNS_TYPE = "Facebook";
    /**
     * Each instance owns one callback manager; it receives forwarded activity results and
     * dispatches them to this object's callback methods.
     */
    private CallbackManager mCallbackManager;
    private boolean isBindMode = false;

    /**
     * Registration happens here, so every instance from create() is wired to the shared
     * LoginManager as soon as it exists.
     */
    private FacebookSignInHelper() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }


    @Override
    public void setBindMode(boolean bindMode) {
        isBindMode = bindMode;
    }

    /**
     * Returns a new helper on every call, each registering its own callback manager.
     */
    public static FacebookSignInHelper create() {
        return new FacebookSignInHelper();
    }


    @Override
    public void onSuccess(LoginResult loginResult) {
        TLogAdapter.i(TAG, "onSuccess, loginResult: " + loginResult +
                ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // The "T" result marks success; app_language is added only when the provider returns a
        // locale, for example "en_US".
        Properties properties = new Properties();
        properties.setProperty("result", "T");
        // app_language
        Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if(currentLanguage != null) {
            properties.setProperty("app_language", currentLanguage.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", properties);
        // 通过 AccessToken 里获得到 userId 以及 token
        final AccessToken accessToken = loginResult.getAccessToken();
        // A login result without a token is turned into an error, so the listener gets onError and
        // tracking records "F" with the message "AccessToken is null!".
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
            return;
        }
        // 通知登录成功
        if (snsSignInListener != null) {
            // The user id and token come from the access token now; the email is filled in by the
            // Graph callback below, and with no listener the Graph request is skipped entirely.
            final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.snsType = SNS_TYPE;
            snsSignInAccount.userId = accessToken.getUserId();
            snsSignInAccount.token = accessToken.getToken();
            // 再获取 email
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                // optString gives an empty string when the email field is absent;
                                // the catch covers a null object from a failed request, so success
                                // is still reported with id and token.
                                snsSignInAccount.email = object.optString("email");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            // The listener is checked again because this callback runs later,
                            // after the network round trip.
                            if (snsSignInListener != null) {
                                snsSignInListener.onSucceed(snsSignInAccount);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Limits the Graph response to id, name and email, though only email is read.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            // Because the request is asynchronous, onSucceed fires after onSuccess has already
            // returned.
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        TLogAdapter.i(TAG, "onCancel," +
                "currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (snsSignInListener != null) {
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    /**
     * @param e error-details
     */
    @Override
    public void onError(FacebookException e) {
        // A null exception gives an empty message, which makes the listener receive the localized
        // Facebook failure string instead.
        String error = e == null ? "" : e.getMessage();
        TLogAdapter.i(TAG, "onError,error: " + error + ",currentAccessToken: " +
                AccessToken.getCurrentAccessToken());
        Properties properties = new Properties();
        properties.setProperty("result", "F");
        // app_language
        Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if(currentLanguage != null) {
            properties.setProperty("app_language", currentLanguage.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", error, properties);
        if (snsSignInListener != null) {
            snsSignInListener.onError(SNS_TYPE, 702,
                    TextUtils.isEmpty(error) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_facebook_login_fail) : error);
        }
    }

    @Override
    public void signIn(Activity activity) {
        // 上报 UT
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_FaceBook", "Btn_Login");
        // When offline, the error with code 706 is reported and LoginManager is never called.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE,
                        706,
                        DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }
        TLogAdapter.i(TAG, "login start ... fragment,currentAccessToken:" + AccessToken.getCurrentAccessToken());
        // An existing profile is logged out first, so the new login does not run on top of the
        // previous session.
        if (Profile.getCurrentProfile() != null) {
            signOut(activity);
        }
        // The outcome returns through the host's onActivityResult, which must call this helper's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void signIn(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        signIn(fragment.getActivity());
    }

    @Override
    public void signOut(Activity activity) {
        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // Both sign-out overloads ignore their argument and clear the shared LoginManager session.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void signOut(Fragment fragment) {
        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ",data:" + data + ", currentAccessToken=" + AccessToken.getCurrentAccessToken());
        // Without this forwarding, none of onSuccess, onCancel or onError would run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
