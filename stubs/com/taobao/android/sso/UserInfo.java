// Stand-in for the SSO SDK's UserInfo: one account shared between apps for single sign-on.
package com.taobao.android.sso;

public class UserInfo {
    public String mNick;
    public String mAccountType;
    public String mSsoToken;
    /** Name of the app that shared the account. */
    public String mShareApp;
    public String mPhotoUrl;
    /** When the token was shared (ms); 0 or less counts as never expiring. */
    public long mTokenTimestamp;
}
