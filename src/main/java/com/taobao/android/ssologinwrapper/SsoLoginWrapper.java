/*
 * Wraps an SSO helper (SsoLogin) with account selection, expiry checks, a confirmation dialog and
 * remote calls made through Mtop. loginWithType must run off the main thread. It reads the stored
 * SSO accounts and picks one that matches the requested type and is still within the expiry
 * window, or else the first account. A fallback account must be confirmed by a remote view-info
 * call; the chosen account is then shown in a dialog or posted to the listener on the main-thread
 * Handler. A background whitelist refresh stores the expiry duration in the default
 * SharedPreferences, where getSsoExpireTime reads it.
 */
package com.taobao.android.ssologinwrapper;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoManager.UnauthorizedAccessException;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.ComTaobaoMtopLoginSsoGetSsoViewInfoRequest;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.ComTaobaoMtopLoginSsoGetSsoViewInfoResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesRequest;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.ComTaobaoMtopLoginSsoInvalidSsoTokenRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class SsoLoginWrapper {
	/**
	 * Default token lifetime: 2*7*24*60*60*1000 = 1,209,600,000 ms, or 14 days; used whenever no
	 * positive lifetime is stored in the preferences.
	 */
	public static long SSO_EXPIRE_TIME_IN_MILLIS = 2 * 7 * 24 * 60 * 60 * 1000L;
	/**
	 * 86,400,000 ms (one day): the whitelist is fetched again only once more than this has passed
	 * since the last recorded refresh.
	 */
	private static final long WHITELIST_UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
	public static final String SHARED_PREFS_SSO = ".sso.whitelist";
	/**
	 * These keys live in the default SharedPreferences of the application context, not in a
	 * separate named file.
	 */
	private static final String SSO_EXPIRE_TIME_IN_MILLIS_KEY = "ssotimestamp";
	private static final String PRE_TIME_IN_MILLIS = "pretimestamp";
	private static final String PRE_REMOTE_VERSION = "remoteversion";
	private static final String USE_HTTPS_CONNECT = "userhttpsconnect";
	
	/**
	 * May be null; every remote call below is skipped when it is, and loginWithType then rejects
	 * fallback accounts.
	 */
	private ISsoRemoteRequestParam mBaseParam;
	/**
	 * The dialog and view are cached across logins and rebuilt only when assembleDialog detects a
	 * change.
	 */
	SsoLoginConfirmDialog mConfirmDialog;
	SsoLoginConfirmView mConfirmView;
	/**
	 * Context the cached dialog was built with; a different activity context forces a new dialog.
	 */
	private Context mConfirmDialogContext;
	/**
	 * Bound to the main looper; every listener callback from loginWithType is posted or run on it.
	 */
	public Handler mHandler;
	private Context mApplicationContext;
	private SsoLogin mSsoLogin;

	public SsoLoginWrapper(Context context, ISsoRemoteRequestParam baseParam) {
		mSsoLogin = new SsoLogin(context);
		mApplicationContext = context;
		mHandler = new Handler(mApplicationContext.getMainLooper());
		mBaseParam = baseParam;
	}

	public void loginWithType(String accountType, boolean ssoUIVisibility,
			Context activityContext, final SsoLoginResultListener listener)
			throws IOException, UnauthorizedAccessException,
			AuthenticatorException, CertificateException {

		// Rejects main-thread callers because the method reads accounts and makes a blocking
		// network request.
		if (Thread.currentThread().getId() == Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}

		// Below Honeycomb no confirmation UI is shown; popDialog then reports the account straight
		// to onSsoLoginClicked.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ssoUIVisibility = false;
		}

		// Runs on its own thread, so this login uses whatever expiry value is already stored.
		asyncUpdateWhiteList();

		boolean appSsoContains = false;
		boolean accountTypeMatched = false;

		List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
		Log.d("ssologin", "userInfos length = " + userInfos.size());
		UserInfo accordingUserinfo = null;
		long ssoExpireTime = getSsoExpireTime();
		// Example: accounts [A(type x, valid), B(type y, valid)]. Requesting y gives B with the
		// type matched. Requesting z matches nothing, so at the last index A is taken as a
		// fallback because it is valid, and appSsoContains stays false.
		for (int i = 0; i < userInfos.size(); i++) {
			if (accountType.equals(userInfos.get(i).mAccountType)
					&& isSsoValid(userInfos.get(i).mTokenTimestamp, ssoExpireTime)) {
				accordingUserinfo = userInfos.get(i);
				appSsoContains = true;
				accountTypeMatched = true;
				break;
			} else {
				// no valid account of the requested type: fall back to the first one
				if (accordingUserinfo == null
						&& i == userInfos.size() - 1
						&& isSsoValid(userInfos.get(0).mTokenTimestamp, ssoExpireTime)) {
					accordingUserinfo = userInfos.get(0);
				}
			}
		}

		// Reached on an empty list, or when no account matches and the first account has expired.
		if (accordingUserinfo == null) {
			if (listener != null) {
				mHandler.post(new Runnable() {
					public void run() {
						listener.onFailedResult("sso:no_acount_matched");
					}
				});
			}

			return;
		} else if (!appSsoContains) {
			if (mBaseParam == null) {
				appSsoContains = false;
			} else {
				ComTaobaoMtopLoginSsoGetSsoViewInfoRequest getSsoViewInfoRequst = new ComTaobaoMtopLoginSsoGetSsoViewInfoRequest();
				getSsoViewInfoRequst.setUmidToken(mBaseParam.getUmidToken());
				getSsoViewInfoRequst.setApdid(mBaseParam.getApdid());
				getSsoViewInfoRequst.setSsoToken(accordingUserinfo.mSsoToken);

				// Synchronous request, which is why this method is barred from the main thread.
				MtopResponse resp = Mtop.instance(activityContext)
						.build(getSsoViewInfoRequst, mBaseParam.getTtid()).setBizId(94).syncRequest();
				if(resp != null){
					ComTaobaoMtopLoginSsoGetSsoViewInfoResponse sr =
							(ComTaobaoMtopLoginSsoGetSsoViewInfoResponse) MtopConvert
									.mtopResponseToOutputDO(resp, ComTaobaoMtopLoginSsoGetSsoViewInfoResponse.class);
					
					if(sr != null && sr.getData() != null){
						appSsoContains = resp.isApiSuccess();
						accordingUserinfo.mNick = sr.getData().accountName;
						accordingUserinfo.mPhotoUrl = sr.getData().logo;
					}
				}
				
			}
		}

		if (appSsoContains) {

			// The user must confirm when the account is a fallback or was shared by an app whose
			// label differs from this app's label; otherwise the account is reported directly.
			if (!accountTypeMatched
					|| accordingUserinfo.mShareApp == null
					|| !accordingUserinfo.mShareApp.equals(getAppName())) {
				popDialog(ssoUIVisibility, activityContext, accordingUserinfo,
						listener);
			} else {
				postSsoLoginResultListener(listener, accordingUserinfo);
			}

		} else {
			if (listener != null) {
				mHandler.post(new Runnable() {
					public void run() {
						listener.onFailedResult("sso:no_acount_matched");
					}
				});
			}
		}

		return;
	}

	/**
	 * Returns true only if the local logout succeeded, a base param exists and the token, apdid
	 * and umid token are all non-empty. The server invalidation is sent asynchronously, so true
	 * does not mean the server accepted it.
	 */
	public boolean logout(String nick, String accountType)
			throws SsoManager.UnauthorizedAccessException,
			AuthenticatorException, IOException {
		if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(accountType)) {
			return false;
		}

		String ssoToken = "";
		List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
		Log.v("ssologin", "logout userinfos length: " + userInfos.size()
				+ " | nick: " + nick + " | accountType: " + accountType
				+ " | appName: " + getAppName());
		// If several entries match, the last one's token is used.
		for (UserInfo user : userInfos) {
			Log.d("ssologin", "exit userinfo: mNick=" + user.mNick
					+ " | mAccountType=" + user.mAccountType + " | mShareApp="
					+ user.mShareApp);
			if (nick.equals(user.mNick) && accountType.equals(user.mAccountType)) {
				ssoToken = user.mSsoToken;
			}
		}

		// The local logout has already happened even when this method then returns false for a
		// missing token or identifier.
		if (mSsoLogin.logout(nick, accountType) && mBaseParam != null) {
			if (TextUtils.isEmpty(ssoToken)
					|| TextUtils.isEmpty(mBaseParam.getApdid())
					|| TextUtils.isEmpty(mBaseParam.getUmidToken())) {
				return false;
			}

			ComTaobaoMtopLoginSsoInvalidSsoTokenRequest invalidRequst = new ComTaobaoMtopLoginSsoInvalidSsoTokenRequest();
			invalidRequst.setTtid(mBaseParam.getTtid());
			invalidRequst.setUmidToken(mBaseParam.getUmidToken());
			invalidRequst.setApdid(mBaseParam.getApdid());
			invalidRequst.setSsoToken(ssoToken);

			Mtop.instance(mApplicationContext)
					.build(invalidRequst, mBaseParam.getTtid()).setBizId(94)
					.asyncRequest();

			return true;
		}

		return false;
	}

	/**
	 * Drops null entries and expired tokens, using the same expiry rule as loginWithType.
	 */
	public List<UserInfo> getSsoUserInfos()
			throws SsoManager.UnauthorizedAccessException,
			AuthenticatorException {

		List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
		List<UserInfo> validUserInfos = new ArrayList<UserInfo>();
		long ssoExpireTime = getSsoExpireTime();
		
		for(UserInfo userinfo : userInfos) {
			if(userinfo != null && isSsoValid(userinfo.mTokenTimestamp, ssoExpireTime)) {
				validUserInfos.add(userinfo);
			}
		}
		return validUserInfos;
	}

	private void postSsoLoginResultListener(
			final SsoLoginResultListener listener,
			final UserInfo accordingUserinfo) {

		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onSsoLoginClicked(accordingUserinfo);
				}
			});
		}

	}

	private SsoLoginConfirmView assembleView(Context activityContext,
			UserInfo accordingUserinfo) {

		// The view is created once and reused; only its user info is refreshed on each call.
		if (mConfirmView == null) {
			mConfirmView = new SsoLoginConfirmView(activityContext);
		}

		mConfirmView.setUserInfo(accordingUserinfo);

		return mConfirmView;
	}

	private SsoLoginConfirmDialog assembleDialog(Context activityContext,
			SsoLoginConfirmView confirmView,
			final UserInfo accordingUserinfo,
			final SsoLoginResultListener listener) {

		// Rebuilds the dialog when there is none, the activity context changed, or the listener
		// replaced the view. The view is first detached from its old parent, because Android lets
		// a view have only one parent.
		if (mConfirmDialog == null || mConfirmDialogContext != activityContext
				|| mConfirmDialog.getContentView() != confirmView) {
			if (confirmView.getParent() instanceof ViewGroup) {
				((ViewGroup) confirmView.getParent()).removeView(confirmView);
			}
			mConfirmDialog = new SsoLoginConfirmDialog(activityContext,
					confirmView);
			mConfirmDialogContext = activityContext;
		}

		// Listeners are set again on every call so that callbacks reach the current login's
		// listener and user, not a previous one.
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onFailedResult("sso:cancel_clicked");
				}
			}

		});

		// set the callback for ui operated
		mConfirmDialog
				.getContentView()
				.setSsoLoginConfirmListener(
						new SsoLoginConfirmListener() {
							@Override
							public void onFinished() {
								// Each action dismisses the dialog before notifying, so the
								// listener never sees it still showing.
								mConfirmDialog.dismiss();

								if (listener != null) {
									listener.onSsoLoginClicked(accordingUserinfo);
								}
							}

							@Override
							public void onChangeAccountLogin() {
								mConfirmDialog.dismiss();

								if (listener != null) {
									listener.onFailedResult("sso:change_account_login");
								}
							}

							@Override
							public void onCanceled() {
								mConfirmDialog.dismiss();

								if (listener != null) {
									listener.onFailedResult("sso:cancel_clicked");
								}
							}
						});

		return mConfirmDialog;
	}

	private void popDialog(final boolean ssoUIVisibility,
			final Context activityContext,
			final UserInfo accordingUserinfo,
			final SsoLoginResultListener listener) {

		// Posted to the main thread because views and dialogs must be created and shown there.
		mHandler.post(new Runnable() {
			public void run() {
				if (ssoUIVisibility) {
					// The view is built with the application context, while the dialog uses the
					// activity context.
					assembleView(mApplicationContext, accordingUserinfo);
					if (listener != null) {
						// The listener may supply a replacement view; null keeps the default. A
						// replacement differs from the dialog's content view, so assembleDialog
						// builds a new dialog.
						SsoLoginConfirmView newConfirmView = listener.onConfirmUIShowed(mConfirmView);
						if(newConfirmView != null){
							mConfirmView = newConfirmView;
						}
					}
					assembleDialog(activityContext, mConfirmView,
							accordingUserinfo, listener).Show();
				} else if (listener != null) {
					listener.onSsoLoginClicked(accordingUserinfo);
				}
			}});
	}

	private void updateWhiteList() throws IOException, AuthenticatorException,
			UnauthorizedAccessException {
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(mApplicationContext);

		// Defaults to 0 on first run, so the elapsed-time check passes and a fetch happens.
		long priTime = shared.getLong(PRE_TIME_IN_MILLIS, 0);
		String priVer = shared.getString(PRE_REMOTE_VERSION, "");

		if (mBaseParam != null && (System.currentTimeMillis() - priTime) > WHITELIST_UPDATE_INTERVAL) {
			ComTaobaoMtopLoginSsoGetSsoPropertiesRequest whiteRequest = new ComTaobaoMtopLoginSsoGetSsoPropertiesRequest();
			// Sends the last stored version; a 304 response means the signatures have not changed.
			whiteRequest.setVersion(priVer);
			whiteRequest.setPlatform(1L);
			MtopResponse resp = Mtop.instance(mApplicationContext)
					.build(whiteRequest, mBaseParam.getTtid()).setBizId(94)
					.syncRequest();
			if (resp != null && resp.isApiSuccess()) {
				ComTaobaoMtopLoginSsoGetSsoPropertiesResponse whiteResponse = 
						(ComTaobaoMtopLoginSsoGetSsoPropertiesResponse) 
							MtopConvert.mtopResponseToOutputDO(resp, ComTaobaoMtopLoginSsoGetSsoPropertiesResponse.class);
				if(whiteResponse != null && whiteResponse.getData() != null){
					ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData whiteInfo = whiteResponse.getData();
					
					shared.edit()
							.putBoolean(USE_HTTPS_CONNECT, whiteInfo.httpsSupport)
							.putLong(SSO_EXPIRE_TIME_IN_MILLIS_KEY, whiteInfo.ssoExpireTime * 1000L)
							.commit();

					// Signatures and version are stored only for a non-304 response that carries
					// signatures, so a 304 keeps the previous whitelist.
					if (resp.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED && whiteInfo.getSignatures() != null) {
						mSsoLogin.updateWhiteList(
								whiteInfo.getSignatures(),
								SDKUtils.getCorrectionTimeMillis());
						shared.edit()
								.putString(PRE_REMOTE_VERSION,
										whiteInfo.version).commit();
					}
				}
				// The refresh time is recorded after any successful API response, even one without
				// data. It uses the SDK's corrected time when that is positive and the device
				// clock otherwise.
				shared.edit()
						.putLong(
								PRE_TIME_IN_MILLIS,
								SDKUtils.getCorrectionTimeMillis() > 0 ? SDKUtils
										.getCorrectionTimeMillis() : System
										.currentTimeMillis()).commit();
			}
		}
	}

	@SuppressLint("InlinedApi")
	public void asyncUpdateWhiteList() {
		// Each call starts a new thread; failures are only printed and never reach the caller.
		new Thread() {
			@Override
			public void run() {
				try {
					updateWhiteList();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (UnauthorizedAccessException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Application label, compared with UserInfo.mShareApp to decide whether confirmation is
	 * needed.
	 */
	private String getAppName() {
		return mApplicationContext
				.getApplicationInfo()
				.loadLabel(mApplicationContext.getPackageManager())
				.toString();
	}

	public boolean shareSsoToken(String nick, String paas,
			String siteid, String appInfo)
			throws SsoManager.UnauthorizedAccessException,
			AuthenticatorException {
		return mSsoLogin.shareSsoToken(nick, paas, siteid, appInfo);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void regSsoStateListener(SsoStatesChangedListener listener) {
		mSsoLogin.regSsoStateListener(listener);
	}

	public void unRegSsoStateListener() {
		mSsoLogin.unRegSsoStateListener();
	}

	public String alipayAccountType() {
		return mSsoLogin.alipayAccountType();
	}

	public String taobaoAccountType() {
		return mSsoLogin.taobaoAccountType();
	}
	
	private long getSsoExpireTime(){
		long ssoexptime = PreferenceManager
				.getDefaultSharedPreferences(mApplicationContext).getLong(
						SSO_EXPIRE_TIME_IN_MILLIS_KEY, -1L);
		// A missing value (-1) or a stored non-positive value falls back to the 14-day default.
		if(ssoexptime <= 0L){
			ssoexptime = SSO_EXPIRE_TIME_IN_MILLIS;
		}
		return ssoexptime;
	}
	
	private boolean isSsoValid(long timestamp, long dur){
		// A timestamp of zero or less counts as never expiring. Otherwise, with a 14-day duration,
		// a token 15 days old is invalid.
		if(timestamp <= 0L){
			return true;
		}
		return (System.currentTimeMillis() - timestamp) <= dur;
	}
	
}
