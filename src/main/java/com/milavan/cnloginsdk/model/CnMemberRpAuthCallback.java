package com.milavan.cnloginsdk.model;

import com.alibaba.security.rp.RPSDK;

/** Result of a real-person check. */
public interface CnMemberRpAuthCallback {
    void onSuccess(RPSDK.AUDIT audit);

    void onFailed(String errorCode, String errorMsg);
}
