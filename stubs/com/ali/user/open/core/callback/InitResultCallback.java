// Stand-in for the member (OAuth/UCC) login SDK: how its init ended.
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
