// Stand-in for the member (OAuth/UCC) login SDK: Taobao authorization. The Taobao app is not on this host, so auth ends in onFailure with
// NOT_AVAILABLE.
package com.ali.user.open.tbauth;

import com.ali.user.open.callback.LoginCallback;

import java.util.Map;

public class TbAuthService {

    public static final int NOT_AVAILABLE = 10010;

    public void auth(Map<String, String> options, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE, "taobao is not installed");
        }
    }
}
