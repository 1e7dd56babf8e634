/*
 * Drives Google sign-in through the Play Services Auth API and reports the outcome to the shared
 * sign-in listener. create caches one helper for the process, and its constructor fixes the
 * sign-in options once. signIn requires a FragmentActivity, checks the network and Play Services,
 * gets or rebuilds a GoogleApiClient bound to that activity, and starts the sign-in intent with
 * RC_SIGN_IN. The host must pass its activity results to onActivityResult, which extracts the
 * result and routes it to a success report (id, ID token, email) or to onFailed, which separates
 * cancellation from errors. Sign-out uses whichever client was built last.
 */
package com.taobao.android.sns4android.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Properties;

/**
 * Google 登录 , 必须在 Activity 的 onActivityResult 调用 GoogleSignInHelper 的 onActivityResult
 */
public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener{
    /**
     * Used both to start the sign-in activity and to recognize its result, so results with other
     * request codes are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    public static final String TAG = "login.GoogleSignInHelper";
    public static final String SNS_TYPE = "Google";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds the activity the client was built for, weakly so it does not keep that activity alive;
     * obtainGoogleApiClient compares it by identity to decide whether to rebuild.
     */
    private WeakReference<FragmentActivity> mClientActivityRef;
    /**
     * Process-wide cached instance handed out by create.
     */
    private static GoogleSignInHelper mGoogleSignInHelper;
    private GoogleSignInOptions gso;
    private boolean isBindMode = false;

    /**
     * The ID token requested for clientID later becomes the account's token, and requestEmail
     * makes getEmail available on success.
     */
    public GoogleSignInHelper(String clientID) {
        TLogAdapter.i(TAG, "clientID -> " + clientID);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestIdToken(clientID)
                .requestEmail()
                .build();
    }


    @Override
    public void setBindMode(boolean bindMode) {
        isBindMode = bindMode;
    }


    /**
     * Synchronized lazy singleton: the first clientID wins, so create("a") followed by create("b")
     * returns the helper configured with "a".
     */
    public synchronized static GoogleSignInHelper create(String clientID) {
        if (mGoogleSignInHelper == null) {
            mGoogleSignInHelper = new GoogleSignInHelper(clientID);
        }
        return mGoogleSignInHelper;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the listener gets no callback from here.
        TLogAdapter.d(TAG, "onConnectionFailed:" + connectionResult);
    }


    @Override
    public void signIn(Activity activity) {

        // A null or non-FragmentActivity is ignored without any listener callback, because the
        // auto-managed client needs a FragmentActivity.
        if (activity == null || !(activity instanceof FragmentActivity)) {
            return;
        }
        // 上报 UT
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Google", "Btn_Login");
        signInInternal((FragmentActivity) activity);
    }

    @Override
    public void signOut(Activity activity) {
        // Both sign-out overloads ignore their argument and act on the last built client.
        signOutInternal();
    }

    @Override
    public void signIn(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        FragmentActivity fragmentActivity = fragment.getActivity();

        if (fragmentActivity == null || !(fragmentActivity instanceof FragmentActivity)) {
            return;
        }
        signIn(fragmentActivity);
    }

    @Override
    public void signOut(Fragment fragment) {
        signOutInternal();
    }

    /**
     * 具体的登出 操作
     */
    private void signOutInternal() {
        //判断是否存在 mGoogleApiClient，有就可以直接登出了
        if (mGoogleApiClient == null) {
            // Before any sign-in has built a client, sign-out does nothing.
            return;
        }

        try {
            // Sign-out is asynchronous and its status is only logged; any exception is discarded,
            // so callers never see a failure.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    TLogAdapter.e(TAG, "sign out , status: " + status);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 具体的  登录、连接操作
     */
    private void signInInternal(FragmentActivity fragmentActivity) {
        // Checks run in order (network, then Play Services, then intent) and each one returns
        // early after reporting its own error.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE,
                        706,
                        DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }


        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragmentActivity) != ConnectionResult.SUCCESS) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, 702,
                        DataProviderFactory.getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
            return;
        }

        try {
            // Obtaining the client may build a new one bound to this activity; the result arrives
            // later in the host's onActivityResult.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obtainGoogleApiClient(fragmentActivity));
            fragmentActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            TLogAdapter.i(TAG, "signInInternal, signInIntent: " + signInIntent);
        } catch (Exception e) {
            // Any failure while building the client or starting the intent is reported as the same
            // unavailable-service error with code 702.
            e.printStackTrace();
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, 702
                        , DataProviderFactory.getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
        }
    }

    /**
     * DCL 初始化 googleApiClient，Activity 变化时重新创建
     */
    public GoogleApiClient obtainGoogleApiClient(FragmentActivity fragmentActivity) {
        // Double-checked under the class lock: a client is rebuilt when none exists or when the
        // referenced activity differs or has been collected (get() returns null). Signing in from
        // A, then B, builds a client for B; signing in from B again reuses it.
        if (mGoogleApiClient == null || mClientActivityRef == null || mClientActivityRef.get() != fragmentActivity) {
            synchronized (GoogleSignInHelper.class) {
                if (mGoogleApiClient == null || mClientActivityRef == null || mClientActivityRef.get() != fragmentActivity) {
                    // enableAutoManage with client id 1 ties the client's connection to the
                    // activity's lifecycle and sends connection failures to onConnectionFailed.
                    mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity).
                            enableAutoManage(fragmentActivity, 1, this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    mClientActivityRef = new WeakReference<FragmentActivity>(fragmentActivity);
                }
            }
        }
        return mGoogleApiClient;
    }

    /**
     * Google 登录 操作 , 必须在 Activity 的 onActivityResult 调用 GoogleSignInHelper 的 onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);

        // Filtering by request code lets the host forward all of its results here safely.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // With no extractable result, nothing is reported to the listener.
            if (result == null) {
                return;
            }
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result == null) {
            return;
        }

        TLogAdapter.i(TAG, "handleSignInResult: " + result.getSignInAccount());
        if (result.isSuccess()) {
            // Signed in successfully
            Properties properties = new Properties();
            properties.setProperty("result", "T");
            // app_language
            Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
            if (currentLanguage != null) {
                properties.setProperty("app_language", currentLanguage.toString());
            }
            UserTrackAdapter.sendUT("ICBU_Page_Extent_Google", "GetAuthKey_Result", properties);
            GoogleSignInAccount acct = result.getSignInAccount();
            SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.snsType = SNS_TYPE;
            snsSignInAccount.userId = acct.getId();
            // The token is the ID token requested for the client ID in the constructor.
            snsSignInAccount.token = acct.getIdToken();
            snsSignInAccount.email = acct.getEmail();
            TLogAdapter.i(TAG, "succeed, snsSignInResult: " + snsSignInAccount);

            if (snsSignInListener != null) {
                snsSignInListener.onSucceed(snsSignInAccount);
            }
        } else {
            // Any unsuccessful result, cancellation included, goes through onFailed.
            onFailed(result);
        }
    }


    /**
     * 登录未成功：取消时回调 onCancel，否则回调 onError
     */
    private void onFailed(GoogleSignInResult result) {
        TLogAdapter.i(TAG, "onFailed, GoogleSignInResult Status: " + result.getStatus()
                + ", statusMessage" + result.getStatus().getStatusMessage() +
                ", solution: " + result.getStatus().getResolution() + " ,code: " + result.getStatus().getStatusCode()
        );
        final Status status = result.getStatus();

        Properties properties = new Properties();
        properties.setProperty("result", "F");
        // app_language
        Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (currentLanguage != null) {
            properties.setProperty("app_language", currentLanguage.toString());
        }
        // Besides the "F" result, tracking receives the status message as the error detail.
        UserTrackAdapter.sendUT("ICBU_Page_Extent_Google", "GetAuthKey_Result", status == null ? "" : status.getStatusMessage(), properties);
        // A canceled status is reported as onCancel rather than onError and stops here.
        if (status != null && status.isCanceled()) {
            if (snsSignInListener != null) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
            return;
        }
        if (snsSignInListener != null) {
            String statusMessage = status.getStatusMessage();
            // The Google status code is passed on as the error code, and an empty status message
            // is replaced by the localized Google failure string.
            int statusCode = status == null ? 702 : status.getStatusCode();
            String message = TextUtils.isEmpty(statusMessage) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_google_login_fail) : statusMessage;
            snsSignInListener.onError(SNS_TYPE, statusCode, message);
        }

    }
}
