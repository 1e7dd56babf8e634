/*
 * A base for callers that only need success; onFail does nothing unless it is overridden.
 */
package com.milavan.cnlogin.biz.common.model;

public abstract class CommonSuccessCallback implements CommonCallback{
    @Override
    public void onFail(int ret, String msg) {

    }
}
