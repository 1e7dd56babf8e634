/*
 * Prepares the login screen off the main thread. It shows a loading indicator, reads the login
 * history in the background, then picks the first fragment from the launch intent and ends
 * loading. The activity is held weakly, and each step re-checks that it still exists and is not
 * finishing.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginHistory;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;

import java.lang.ref.WeakReference;

public class LoginPreCheckTask extends AsyncTask<Object, Void, LoginHistory> {

    /**
     * A weak reference, so a pending task does not keep a closed activity in memory.
     */
    private WeakReference<CnUserLoginActivity> activityReference;
    private Intent mIntent;

    public LoginPreCheckTask(CnUserLoginActivity activity, Intent intent) {
        this.activityReference = new WeakReference<>(activity);
        this.mIntent = intent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CnUserLoginActivity activity = activityReference.get();
        // If the activity is gone, loading is never shown; onPostExecute returns early in the same
        // case, so show and end stay paired.
        if (activity == null || activity.isFinishing()){
            return;
        }
        activity.showLoading();
    }

    @Override
    protected LoginHistory doInBackground(Object... params) {
        CnUserLoginActivity activity = activityReference.get();
        LoginHistory loginHistory = null;
        // History is read only when the data provider allows at least one history account;
        // otherwise null is returned.
        if(activity != null && !activity.isFinishing()
                && DataProviderFactory.getDataProvider().getMaxHistoryAccount() > 0) {
            loginHistory = activity.getLoginHistory(mIntent);
        }
        return loginHistory;
    }

    @Override

    protected void onPostExecute(LoginHistory loginHistory) {
        CnUserLoginActivity activity = activityReference.get();
        // When the activity is gone or finishing, no fragment opens and endLoading is not called.
        if (activity == null
                || activity.isFinishing()) {
            return;
        }

        openFragmentByIntent(mIntent,activity);
        activity.endLoading();
    }

    private void openFragmentByIntent(@Nullable Intent intent, @NonNull CnUserLoginActivity activity){
        // A null intent counts as false here, and also blocks the guide branch below.
        boolean launchPassGuideFragment = intent != null && intent.getBooleanExtra("launchPassGuideFragment", false);

        // The guide opens only when the activity requests it and the intent does not ask to launch
        // the pass-guide fragment.
        if( activity.mOpenGuide && intent != null && !launchPassGuideFragment ){
            activity.gotoGuideFragment(intent);
            return;
        }

        String simPhoneNumber = intent == null ? null : intent.getStringExtra("sim_phoneNumber");
        // One-key login needs both a non-empty sim_phoneNumber extra and a true getAuthCheck;
        // failing either falls through to the branches below.
        if(!TextUtils.isEmpty(simPhoneNumber) && activity. getAuthCheck()) {
            activity.gotoOneKeyLoginFragment(intent);
        }else if(intent != null && intent.getBooleanExtra("launchSnsToSmsFragment", false)){
            activity.gotoSNS_to_SMSFragment(intent);
        }else {
            // The fallback for every other case; it may receive a null intent.
            activity.goPwdOrSMSFragment(intent);
        }
    }
}
