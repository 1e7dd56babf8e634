/*
 * Contract for sending a finished request's result, by outcome, to the caller's OnResponseListener
 * and optional OnResponseExtListener; each method also receives the request type and the caller's
 * reqContext.
 */
package com.dalsania.milavan.request.listener;

import android.support.annotation.Nullable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IResponseHandler<DTO> {
    public void onSuccess(int requestType, MtopResponse response,BaseOutDo baseOutDo, Object reqContext,
                          OnResponseListener<DTO> successListener ,OnResponseExtListener responseExtListener);
    /**
     * Unlike the other two outcomes, the response may be null here, so implementations must check
     * it before reading from it.
     */
    public void onError(int requestType, @Nullable MtopResponse response, Object reqContext,
                        OnResponseListener<DTO> errorListener, OnResponseExtListener responseExtListener);
    public void onSystemError(int requestType, MtopResponse response, Object reqContext,
                              OnResponseListener<DTO> systemErrorListener, OnResponseExtListener responseExtListener);
}
