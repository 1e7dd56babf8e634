// Stand-in for the member (OAuth/UCC) login SDK: how an OAuth authorization ended.
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String platform, Map result);

    void onFail(String platform, int code, String msg);
}
