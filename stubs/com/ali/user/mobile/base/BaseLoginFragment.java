// Stand-in for the AliUser login SDK's base of account fragments: login-result observer, options menu, action bar, progress.
package com.ali.user.mobile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.ali.user.mobile.base.ui.BaseFragment;
import com.taobao.login4android.broadcast.LoginAction;

public abstract class BaseLoginFragment extends BaseFragment {
    /** The SDK's own success notice after an account is restored in place. */
    public static final String ACTION_LOGIN_SUCCESS = "com.ali.user.sdk.login.SUCCESS";

    /** When set before onCreate, the fragment hears login results through the doWhenReceive* hooks. */
    protected boolean isLoginObserver;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(action) || ACTION_LOGIN_SUCCESS.equals(action)) {
                doWhenReceiveSuccess();
            } else if (LoginAction.NOTIFY_LOGIN_FAILED.name().equals(action)) {
                doWhenReceiveFail();
            } else if (LoginAction.NOTIFY_LOGIN_CANCEL.name().equals(action)) {
                doWhenReceivedCancel();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (isLoginObserver) {
            IntentFilter filter = new IntentFilter(ACTION_LOGIN_SUCCESS);
            filter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            filter.addAction(LoginAction.NOTIFY_LOGIN_FAILED.name());
            filter.addAction(LoginAction.NOTIFY_LOGIN_CANCEL.name());
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (isLoginObserver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }

    public ActionBar getSupportActionBar() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    protected void doWhenReceiveSuccess() {
    }

    protected void doWhenReceiveFail() {
    }

    protected void doWhenReceivedCancel() {
    }

    public void showProgress(String message) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(message);
        }
    }

    public void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgressDialog();
        }
    }
}
