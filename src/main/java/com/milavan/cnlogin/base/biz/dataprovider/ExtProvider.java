/*
 * Extension settings: extra request headers, the online, pre and daily domain strings, a logger
 * proxy, an RPC timeout in milliseconds and two flags. Headers and the logger proxy each pair a
 * non-null setter with a getter that may return null.
 */
package com.milavan.cnlogin.base.biz.dataprovider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.utils.log.LoggerProxy;

import java.util.Map;

public interface ExtProvider {

    void setAdditionalHeaders(@NonNull Map<String, String> headers);


    @Nullable
    Map<String, String> getAdditionalHeaders();

    /**
     * Domain
     */
    @NonNull
    String getOnlineDomain();

    @NonNull
    String getPreDomain();

    @NonNull
    String getDailyDomain();

    boolean registerSidToMtop();

    boolean isNeedUpdateUTAccount();

    void setLoggerProxy(@NonNull LoggerProxy loggerProxy);

    @Nullable
    LoggerProxy getLoggerProxy();

    int getRpcTimeOutMillSeconds();
}
