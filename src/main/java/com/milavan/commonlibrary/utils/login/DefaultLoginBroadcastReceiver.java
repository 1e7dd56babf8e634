/*
 * Turns login broadcasts into ILoginCallBack calls. The intent's action string becomes a
 * LoginAction. Success, logout, cancel and failure each call the matching method, and any other
 * action is ignored. A null callBack turns every case into a no-op.
 */
package com.milavan.commonlibrary.utils.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;

public class DefaultLoginBroadcastReceiver extends BroadcastReceiver {

	private final ILoginCallBack callBack;

	public DefaultLoginBroadcastReceiver(ILoginCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// Enum valueOf needs the exact constant name; an action string that names no constant
		// throws instead of returning.
		final LoginAction action = LoginAction.valueOf(intent.getAction());
		if (action == null) {
			return;
		}
		switch (action) {
		case NOTIFY_LOGIN_SUCCESS:
			if (callBack != null) {
				callBack.onSuccess();
			}
			break;
		case NOTIFY_LOGOUT:

			if (callBack != null) {
				callBack.onLogout();
			}
			break;
		case NOTIFY_LOGIN_CANCEL:
			if (callBack != null) {
				callBack.onCancel();
			}
			break;
		case NOTIFY_LOGIN_FAILED:
			if (callBack != null) {
				callBack.onFailed();
			}
			break;
		default:
			break;
		}
	}
}
