package com.milavan.commonlibrary.weex.net;

import android.content.Context;
import android.os.Handler;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The listener of a {@link WeexBaseMTopBusiness} call: a success comes with the parsed reply; an
 * error, business or system, comes with the request type the call was started with, which callers
 * use as their failure message code. mHandler is where subclasses send their result messages;
 * destroy clears it.
 */
public abstract class WeexBaseRemoteBusinessListener implements IRemoteBaseListener {

    public Handler mHandler;
    protected Context mContext;

    public WeexBaseRemoteBusinessListener(Context context) {
        this(null, context);
    }

    public WeexBaseRemoteBusinessListener(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    public abstract void onSuccess(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext);

    public abstract void onError(MtopResponse mtopResponse, Object requestContext, int requestType);

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
        onSuccess(response, outDo, requestContext);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        onError(response, requestContext, requestType);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        onError(response, requestContext, requestType);
    }
}
