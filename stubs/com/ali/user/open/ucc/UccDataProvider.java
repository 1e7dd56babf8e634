// Stand-in for the member (OAuth/UCC) login SDK: where the SDK gets the host's user token.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

public interface UccDataProvider {
    void getUserToken(String site, MemberCallback<String> callback);
}
