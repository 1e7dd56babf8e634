/*
 * Holds one request's business object, retry parameters, id and the time it was queued.
 */
package com.dalsania.milavan.request.utils;

import com.taobao.tao.remotebusiness.MtopBusiness;

public class STMtopRequest {

    public MtopBusiness mtopBusiness;
    public int requestType;
    public Class<?> responseClass;
    public String requestId = "";
    /**
     * STReqeustPool compares this with System.currentTimeMillis(); left at 0, the entry is dropped
     * at the next stale sweep.
     */
    public long addTime = 0L;
}
