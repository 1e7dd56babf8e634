// Stand-in for the member (OAuth/UCC) login SDK: opens a UCC web page for the logged-in user. The member web pages are not on this host, so the
// page ends in onFail with NOT_AVAILABLE.
package com.ali.user.open.ucc.biz;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.open.ucc.UccCallback;

public class UccH5Presenter {

    public static final int NOT_AVAILABLE = 10010;

    public static void openUrl(Context context, Bundle params, UccCallback callback) {
        if (callback != null) {
            callback.onFail("openUrl", NOT_AVAILABLE, "member pages are not available");
        }
    }
}
