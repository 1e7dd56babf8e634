// Stand-in for the member (OAuth/UCC) login SDK: how a UCC bind, trust login or page ended.
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String action, Map data);

    void onFail(String action, int code, String msg);
}
