/*
 * Declares how request headers are built: the retry code in STReqeustPool asks getRequestId(true)
 * for a fresh id, then passes it to getHeader.
 */
package com.dalsania.milavan.request.listener;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

public interface IHeaderHandler {
    public Map<String, String> getHeader(Context context, String request_id);
    public String getRequestId(boolean isRetry);
    public void setHeader();
    public String getTTID(@NonNull Context context);
}
