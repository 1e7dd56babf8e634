// Stand-in for the member (OAuth/UCC) login SDK: account binding and trust login with a third-party site. The site's app is not on this host,
// so bind and trust login end in onFail with NOT_AVAILABLE; logout forgets the site's session.
package com.ali.user.open.ucc;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UccService {

    public static final int NOT_AVAILABLE = 10010;

    private UccDataProvider uccDataProvider;
    private final Set<String> loggedOutSites = new HashSet<String>();

    public void setUccDataProvider(UccDataProvider provider) {
        this.uccDataProvider = provider;
    }

    public UccDataProvider getUccDataProvider() {
        return uccDataProvider;
    }

    public void bind(Activity activity, String site, UccCallback callback) {
        bind(activity, site, null, callback);
    }

    public void bind(Activity activity, String site, Map<String, String> params, UccCallback callback) {
        if (callback != null) {
            callback.onFail(site, NOT_AVAILABLE, site + " is not installed");
        }
    }

    public void trustLogin(Activity activity, String site, UccCallback callback) {
        if (callback != null) {
            callback.onFail(site, NOT_AVAILABLE, site + " is not installed");
        }
    }

    public synchronized void logout(Context context, String site) {
        loggedOutSites.add(site);
    }
}
