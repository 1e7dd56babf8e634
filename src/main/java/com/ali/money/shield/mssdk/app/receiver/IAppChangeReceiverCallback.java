/*
 * Receives the result of the risk check run after an app install.
 */
package com.ali.money.shield.mssdk.app.receiver;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;

// 对于监听应用安装的结果回调
public interface IAppChangeReceiverCallback {

	AppCheckResult onAppInstallCheckResult(AppCheckResult result);
	
}
