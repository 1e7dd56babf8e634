/*
 * Holds integer site identifier constants used by the login code.
 */
package com.milavan.cnlogin.base.service.login;

public class Sites {
	// 复用cainiao.com的站点
	public static final int MILAVAN = 21;
}
