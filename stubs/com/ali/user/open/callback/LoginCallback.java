// Stand-in for the member (OAuth/UCC) login SDK: how a login or authorization ended.
package com.ali.user.open.callback;

import com.ali.user.open.session.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
