/*
 * No-op ILoginCallBack, so subclasses such as the receiver callback in MilavanLogin override only
 * the methods they need.
 */
package com.milavan.commonlibrary.utils.login;

public class LoginCallBack implements ILoginCallBack {

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailed() {
	}

	public void onCancel() {
	}

	@Override
	public void isInLogin() {
	}

	@Override
	public void onLogout() {
	}
}
