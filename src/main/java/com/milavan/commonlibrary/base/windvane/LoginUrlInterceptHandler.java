/*
 * Turns login broadcasts into calls on a single callback. doLogin stores the callback and
 * registers a receiver on the activity. The receiver maps the login success and failure actions to
 * onSuccess and onFailture. unRegisterLoginReceiver removes that same receiver instance.
 */
package com.milavan.commonlibrary.base.windvane;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class LoginUrlInterceptHandler {

	private Activity mActivity;
	private LoginBroadcastReceiver myLoginBroadcastReceiver;
	private LoginCallBack mLoginCallBack;

	public LoginUrlInterceptHandler(Activity activity) {
		mActivity = activity;
		myLoginBroadcastReceiver = new LoginBroadcastReceiver();
	}

	public void doLogin(LoginCallBack loginCallBack) {
		// A second doLogin replaces the earlier callback.
		mLoginCallBack = loginCallBack;
		LoginBroadcastHelper.registerLoginReceiver(mActivity,
				myLoginBroadcastReceiver);
	}

	public void unRegisterLoginReceiver() {
		LoginBroadcastHelper.unregisterLoginReceiver(mActivity,
				myLoginBroadcastReceiver);
	}

	private class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// The action string is mapped to LoginAction by enum name; LoginAction values other
			// than success and failure fall to default and are ignored.
			LoginAction loginAction = LoginAction.valueOf(action);
			if (loginAction == null) {
				return;
			}
			switch (loginAction) {
			case NOTIFY_LOGIN_SUCCESS:
				if (mLoginCallBack != null) {
					mLoginCallBack.onSuccess();
				}
				break;
			case NOTIFY_LOGIN_FAILED:
				if (mLoginCallBack != null) {
					mLoginCallBack.onFailture();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface LoginCallBack {
		void onSuccess();

		void onFailture();
	}
}
