/*
 * Static read-only accessors that forward to the Login library for session validity and the
 * current user's identifiers, tokens and profile fields. Nothing is cached here, so each call
 * reflects the library's current session.
 */
package com.milavan.commonlibrary.utils.login;

import com.taobao.login4android.Login;

/**
 * @Desc "MilavanLoginInfo"
 *
 */
@SuppressWarnings("deprecation")
public class MilavanLoginInfo {

	/**
	 * 是否登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		// MilavanLogin.toLogin relies on this check: a valid session makes login and autoLogin
		// call onSuccess immediately without queueing anything.
		return Login.checkSessionValid();
	}

	/**
	 * 获取sid
	 * 
	 * @return
	 */
	public static String getSid() {
		return Login.getSid();
	}

	/**
	 * 获取Ecode
	 * 
	 * @return
	 */
	public static String getEcode() {
		return Login.getEcode();
	}

	/**
	 * 获取userid
	 * 
	 * @return
	 */
	public static String getUserId() {
		return Login.getUserId();
	}

	/**
	 * 获取nick
	 * 
	 * @return
	 */
	public static String getNick() {
		return Login.getNick();
	}

	/**
	 * 获取userName
	 * 
	 * @return
	 */
	public static String getUserName() {
		return Login.getUserName();
	}

	/**
	 * 获取头像地址
	 * 
	 * @return
	 */
	public static String getHeadPicLink() {
		return Login.getHeadPicLink();
	}

	/**
	 * 获取token
	 * 
	 * @return
	 */
	public static String getToken() {
		return Login.getLoginToken();
	}

	/**
	 * 获取ssoToken
	 * 
	 * @return
	 */
	public static String getSsoToken() {
		return Login.getSsoToken();
	}

	/**
	 * 是否已评论
	 * 
	 * @return
	 */
	public static boolean getCommentUsed() {
		return Login.getCommentUsed();
	}
}
