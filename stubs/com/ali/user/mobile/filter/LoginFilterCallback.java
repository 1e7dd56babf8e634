// Stand-in for the AliUser login SDK's callback through which a login filter lets the login finish.
package com.ali.user.mobile.filter;

public interface LoginFilterCallback {
    void onSuccess();

    void onFail(int code, String message);
}
