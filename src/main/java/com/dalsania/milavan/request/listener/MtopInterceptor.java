/*
 * Hooks that observe a request's lifecycle by API name: onRequest runs before sending, then the
 * success, error or system-error hook matching the outcome. The shared requestType and reqContext
 * let an implementation tie each hook back to the request it saw in onRequest.
 */
package com.dalsania.milavan.request.listener;

import android.support.annotation.Nullable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public interface MtopInterceptor {

    /**
     * 处理请求发出前
     *
     * @param apiName
     * @param requestType
     * @param outData
     * @param responseClazz
     */
    public void onRequest(String apiName,
                          @Nullable IMTOPDataObject outData,
                          int requestType,
                          @Nullable Class<?> responseClazz);

    /**
     * Receives both the raw MtopResponse and the parsed BaseOutDo.
     */
    public void onSuccess(String apiName,
                          int requestType,
                          MtopResponse response,
                          BaseOutDo baseOutDo,
                          Object reqContext
    );

    /**
     * The response may be null here, as with the error callback in IResponseHandler.
     */
    public void onError(String apiName,
                        int requestType,
                        @Nullable MtopResponse mtopResponse,
                        Object reqContext
    );

    public void onSystemError(String apiName,
                              int requestType,
                              MtopResponse response,
                              Object reqContext
    );
}
