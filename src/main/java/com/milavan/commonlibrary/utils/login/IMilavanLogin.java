package com.milavan.commonlibrary.utils.login;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.session.ISession;

import org.jetbrains.annotations.NotNull;

/**
 * @Desc "IMilavanLogin"
 *
 */
public interface IMilavanLogin {

	/**
	 * 初始化，使用UI登录时使用此方法
	 * 
	 * @param context
	 * @param envType
	 * @return
	 */
	IMilavanLogin init(Application context, LoginEnvType envType);

	/**
	 * 初始化，使用SSO登录时使用此方法
	 * 
	 * @param context
	 * @param ttid
	 * @param appVersion
	 * @param envType
	 * @param session
	 * @param defaultTaobaoAppProvider
	 * @return
	 */
	IMilavanLogin init(Application context, String ttid, String appVersion,
			LoginEnvType envType, ISession session,
			DefaultTaobaoAppProvider defaultTaobaoAppProvider);

	/**
	 * 注册一个广播时间，只能监听activity的登录动作
	 * 
	 * @param activity
	 * @param receiver
	 * @return
	 */
	IMilavanLogin registerLoginReceiver(Activity activity,
			BroadcastReceiver receiver);

	/**
	 * 注销一个广播事件
	 * 
	 * @param activity
	 * @param receiver
	 * @return
	 */
	IMilavanLogin unregisterLoginReceiver(Activity activity,
			BroadcastReceiver receiver);

	/**
	 * 注册默认的登录ui回调，是登录以及失败的回调
	 * 
	 * @param callBack
	 * @return
	 */
	IMilavanLogin registerGlobalCallback(ILoginCallBack callBack);

	/**
	 * 注销默认的登录ui回调
	 * 
	 * @return
	 */
	IMilavanLogin unregisterGlobalCallback();

	/**
	 * 尝试自动登录ui
	 * 
	 * @param callBack
	 */
	void autoLogin(ILoginCallBack callBack);

	void isInLogin();

	/**
	 * 尝试登录ui
	 * 
	 * @param callBack
	 */
	void login(ILoginCallBack callBack);

	/**
	 * 强制登录ui
	 * 
	 * @param callBack
	 */
	void forceLogin(ILoginCallBack callBack);

	/**
	 * 强制登录ui
	 * 
	 * @param callBack
	 */
	void forceAutoLogin(ILoginCallBack callBack);

	/**
	 * 登录后移除callback
	 * 
	 * @param back
	 */
	void removeCallback(ILoginCallBack back);

	/**
	 * 登出并登录
	 * 
	 * @param callBack
	 * @param context
	 */
	void logoutThenLogin(ILoginCallBack callBack, @NotNull Context context);

	/**
	 * 登出，并提供登出回调
	 * 
	 * @param callBack
	 */
	void logout(ILoginCallBack callBack);

	/**
	 * 登出
	 */
	void logout();
}
