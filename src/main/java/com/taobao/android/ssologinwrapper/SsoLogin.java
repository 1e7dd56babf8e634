/*
 * Reads and writes the shared SSO accounts through AccountManager under two account types, and
 * keeps the whitelist in app-private preferences. shareSsoToken writes the token, sharing app and
 * current time onto the account named by nick and type. peekSsoInfo reads the accounts of both
 * types back into UserInfo objects, and logout removes the first account of a type whose name
 * matches. At most one AccountManager listener from this object is registered at a time, and it
 * turns any account change into a call to the registered SsoStatesChangedListener.
 */
package com.taobao.android.ssologinwrapper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The shared SSO accounts, kept in Android's AccountManager: one account per nick and account
 * type, with the SSO token, the sharing app, the photo URL and the share time as its user data.
 * The whitelist fetched over MTOP is kept in the ".sso.whitelist" preferences.
 */
public class SsoLogin {
    private static final String TAOBAO_ACCOUNT_TYPE = "com.taobao";
    private static final String ALIPAY_ACCOUNT_TYPE = "com.alipay";
    private static final String KEY_SSO_TOKEN = "ssoToken";
    private static final String KEY_SHARE_APP = "shareApp";
    private static final String KEY_PHOTO_URL = "photoUrl";
    private static final String KEY_TIMESTAMP = "timestamp";

    private final Context context;
    private final AccountManager accountManager;
    private OnAccountsUpdateListener accountsListener;

    public SsoLogin(Context context) {
        // Prefers the application context, so the AccountManager and the preferences do not hold
        // on to whatever shorter-lived context the caller passed.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.accountManager = AccountManager.get(this.context);
    }

    public String taobaoAccountType() {
        return TAOBAO_ACCOUNT_TYPE;
    }

    public String alipayAccountType() {
        return ALIPAY_ACCOUNT_TYPE;
    }

    /** Every shared account, taobao ones first. */
    public List<UserInfo> peekSsoInfo() throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        List<UserInfo> infos = new ArrayList<UserInfo>();
        // Visiting the taobao type first is what puts taobao accounts first; within one type, the
        // order is the one getAccountsByType returns.
        for (String type : new String[]{TAOBAO_ACCOUNT_TYPE, ALIPAY_ACCOUNT_TYPE}) {
            for (Account account : accounts(type)) {
                UserInfo info = new UserInfo();
                info.mNick = account.name;
                info.mAccountType = type;
                info.mSsoToken = accountManager.getUserData(account, KEY_SSO_TOKEN);
                info.mShareApp = accountManager.getUserData(account, KEY_SHARE_APP);
                info.mPhotoUrl = accountManager.getUserData(account, KEY_PHOTO_URL);
                // A missing timestamp comes back from getUserData as null, and
                // Long.parseLong(null) throws NumberFormatException, so missing and non-numeric
                // values both become 0.
                try {
                    info.mTokenTimestamp = Long.parseLong(accountManager.getUserData(account, KEY_TIMESTAMP));
                } catch (NumberFormatException e) {
                    info.mTokenTimestamp = 0L;
                }
                infos.add(info);
            }
        }
        return infos;
    }

    /** Shares the SSO token (paas) of nick under account type siteid, as shared by the app appInfo. */
    public boolean shareSsoToken(String nick, String paas, String siteid, String appInfo)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        // Returns before the Account constructor is reached, so a null nick or type writes nothing
        // and gives false.
        if (nick == null || siteid == null) {
            return false;
        }
        Account account = new Account(nick, siteid);
        // The result of addAccountExplicitly is not checked, so when the account already exists,
        // the user data below is still overwritten on it.
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setUserData(account, KEY_SSO_TOKEN, paas);
        accountManager.setUserData(account, KEY_SHARE_APP, appInfo);
        // Milliseconds since the epoch, stored as decimal text; peekSsoInfo parses it back as a
        // long.
        accountManager.setUserData(account, KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        return true;
    }

    /** Removes the shared account; false when there is none. */
    public boolean logout(String nick, String accountType)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        // Matches by exact name, and only among accounts of the given type; the first match
        // decides the result.
        for (Account account : accounts(accountType)) {
            if (account.name.equals(nick)) {
                return accountManager.removeAccountExplicitly(account);
            }
        }
        return false;
    }

    public void updateWhiteList(List<String> signatures, long updateTime) {
        // Copying into a HashSet collapses duplicate signatures and drops their order; apply()
        // writes to disk asynchronously.
        whiteListPrefs().edit()
                .putStringSet("signatures", new HashSet<String>(signatures))
                .putLong("updateTime", updateTime)
                .apply();
    }

    public void regSsoStateListener(final SsoStatesChangedListener listener) {
        // Removing the previous listener first keeps repeated registrations from stacking up
        // several callbacks.
        unRegSsoStateListener();
        accountsListener = new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                listener.onSsoStatesChanged();
            }
        };
        // A null handler delivers callbacks on the main thread, and false means no immediate call
        // with the current accounts.
        accountManager.addOnAccountsUpdatedListener(accountsListener, null, false);
    }

    public void unRegSsoStateListener() {
        if (accountsListener != null) {
            accountManager.removeOnAccountsUpdatedListener(accountsListener);
            accountsListener = null;
        }
    }

    private Account[] accounts(String type) {
        return accountManager.getAccountsByType(type);
    }

    /**
     * The preferences file name is the package name followed by SsoLoginWrapper.SHARED_PREFS_SSO.
     */
    private SharedPreferences whiteListPrefs() {
        return context.getSharedPreferences(context.getPackageName() + SsoLoginWrapper.SHARED_PREFS_SSO,
                Context.MODE_PRIVATE);
    }
}
