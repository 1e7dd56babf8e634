// Stand-in for the member (OAuth/UCC) login SDK: a result handed back to the SDK.
package com.ali.user.open.core.callback;

public interface MemberCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
