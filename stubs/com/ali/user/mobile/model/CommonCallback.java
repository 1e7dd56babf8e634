// Stand-in for the AliUser login SDK's plain result callback.
package com.ali.user.mobile.model;

public interface CommonCallback {
    void onSuccess();

    void onFail(int code, String message);
}
