/*
 * Sends one MTOP request at a time through RemoteBusiness. Each startRequest cancels the previous
 * request, builds a new one from a data object or a ready MtopRequest, and applies this instance's
 * options: login UI, HTTP method, cache and wua. It then registers the listener and starts. The
 * options are fixed by the chosen constructor and default to GET, with cache, login UI and wua
 * off. destroy releases the listener and cancels the current request, and its boolean form keeps a
 * cached request running unless forced.
 */
package com.milavan.commonlibrary.weex.net;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.utils.SystemUtil;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Mtop请求功能的抽象
 */
public class WeexBaseMTopBusiness {

    /**
     * The request now in flight. It is replaced on every start and is null before the first start
     * or after a cancel.
     */
    private RemoteBusiness mRemoteBusiness;
    // 是否使用缓存
    private boolean mIsUseCache;
    private boolean mShowLoginUI;
    //请求的方式，默认为GET
    private MethodEnum mRequestMode;
    
    private boolean mIsUseWua;

    /**
     * Default listener used by the public start methods. Once destroy nulls it, later requests
     * start with no listener, because the null check skips registration.
     */
    private WeexBaseRemoteBusinessListener mMTopBusinessListener;

    public WeexBaseMTopBusiness(boolean isUseCache,
                                boolean showLoginUI,
                                WeexBaseRemoteBusinessListener businessListener) {
        mIsUseCache = isUseCache;
        mShowLoginUI = showLoginUI;
        mRequestMode = MethodEnum.GET;
        mIsUseWua = false;

        mMTopBusinessListener = businessListener;
    }

    public WeexBaseMTopBusiness(boolean isUseCache,
                                boolean showLoginUI,
                                boolean isUseWua,
                                WeexBaseRemoteBusinessListener businessListener) {
        mIsUseCache = isUseCache;
        mShowLoginUI = showLoginUI;
        mRequestMode = MethodEnum.GET;
        mIsUseWua = isUseWua;

        mMTopBusinessListener = businessListener;
    }

    /**
     * 构造器
     *
     * @param businessListener
     */
    public WeexBaseMTopBusiness(WeexBaseRemoteBusinessListener businessListener) {
        mIsUseCache = false;
        mShowLoginUI = false;
        mRequestMode = MethodEnum.GET;
        mIsUseWua = false;
        mMTopBusinessListener = businessListener;
    }

    /**
     * 构造器
     *
     * @param mtopRequestMode
     * @param businessListener
     */
    public WeexBaseMTopBusiness(MethodEnum mtopRequestMode, WeexBaseRemoteBusinessListener businessListener) {
        mIsUseCache = false;
        mShowLoginUI = false;
        mRequestMode = mtopRequestMode;
        mIsUseWua = false;

        mMTopBusinessListener = businessListener;
    }

    /**
     * @param dataObject
     * @param requestType
     */
    public void startRequest(IMTOPDataObject dataObject, Class<?> jsonType, int requestType) {
        startRequest(dataObject, jsonType, mMTopBusinessListener, requestType);
    }

    /**
     * 请求mtop接口
     *
     * @param dataObject
     * @param jsonType
     */
    public void startRequest(IMTOPDataObject dataObject, Class<?> jsonType) {
        startRequest(dataObject, jsonType, mMTopBusinessListener);
    }

    /**
     * 请求mtop接口
     *
     * @param dataObject
     * @param jsonType
     * @param businessListener
     */
    private void startRequest(IMTOPDataObject dataObject, Class<?> jsonType, WeexBaseRemoteBusinessListener businessListener) {
        // Cancelling first means a response from an earlier request cannot reach the listener
        // after a new one starts, since destroyPreRequest also detaches that request's listener.
        destroyPreRequest();

        // 重新生成mtop的request请求
        mRemoteBusiness = RemoteBusiness.build(dataObject, SystemUtil.getTTID(CommonLibraryApplication.instance()));

        mRemoteBusiness.showLoginUI(mShowLoginUI);

        mRemoteBusiness.reqMethod(mRequestMode);

        // Every option is applied before the listener is registered and startRequest is called, so
        // the request goes out fully configured.
        if (mIsUseCache) {
            mRemoteBusiness.useCache();
        }

        if (mIsUseWua) {
            mRemoteBusiness.useWua();
        }
        if (businessListener != null) {
            mRemoteBusiness.registeListener(businessListener);
        }
        mRemoteBusiness.startRequest(jsonType);
    }

    /**
     * @param dataObject
     * @param jsonType
     * @param businessListener
     * @param requestType
     */
    private void startRequest(IMTOPDataObject dataObject, Class<?> jsonType, WeexBaseRemoteBusinessListener businessListener, int requestType) {
        destroyPreRequest();

        // 重新生成mtop的request请求
        mRemoteBusiness = RemoteBusiness.build(dataObject, SystemUtil.getTTID(CommonLibraryApplication.instance()));

        mRemoteBusiness.showLoginUI(mShowLoginUI);

        mRemoteBusiness.reqMethod(mRequestMode);

        if (mIsUseCache) {
            mRemoteBusiness.useCache();
        }

        if (mIsUseWua) {
            mRemoteBusiness.useWua();
        }
        if (businessListener != null) {
            mRemoteBusiness.registeListener(businessListener);
        }
        // This is the only difference from the overload above: requestType goes to the
        // two-argument startRequest.
        mRemoteBusiness.startRequest(requestType, jsonType);
    }

    /**
     * 自定义mtop请求
     *
     * @param mtopRequest
     * @param jsonType
     */
    public void startRequest(MtopRequest mtopRequest, Class<?> jsonType) {
        startRequest(mtopRequest, jsonType, mMTopBusinessListener);
    }

    /**
     * 自定义mtop request请求
     *
     * @param mtopRequest
     * @param jsonType
     * @param businessListener
     */
    private void startRequest(MtopRequest mtopRequest, Class<?> jsonType, WeexBaseRemoteBusinessListener businessListener) {
        destroyPreRequest();

        // Builds from the caller's own MtopRequest instead of converting a data object; all other
        // setup is the same.
        mRemoteBusiness = RemoteBusiness.build(mtopRequest, SystemUtil.getTTID(CommonLibraryApplication.instance()));

        mRemoteBusiness.showLoginUI(mShowLoginUI);

        mRemoteBusiness.reqMethod(mRequestMode);

        if (mIsUseCache) {
            mRemoteBusiness.useCache();
        }

        if (mIsUseWua) {
            mRemoteBusiness.useWua();
        }

        if (businessListener != null) {
            mRemoteBusiness.registeListener(businessListener);
        }

        mRemoteBusiness.startRequest(jsonType);
    }

    public void destroy() {
        if (mMTopBusinessListener != null) {
            // Drops the handler held by the listener and this object's reference to it before any
            // cancel.
            mMTopBusinessListener.mHandler = null;
            mMTopBusinessListener = null;
        }
        destroyPreRequest();
    }

    public void destroy(boolean isForceStop) {
        if (mMTopBusinessListener != null) {
            mMTopBusinessListener.mHandler = null;
            mMTopBusinessListener = null;
        }
        // Cancels unless the cache is on and the stop is not forced. For example, destroy(false)
        // with the cache on leaves the request running, while destroy(true), or a cache that is
        // off, cancels it.
        if (!mIsUseCache || isForceStop) {
            destroyPreRequest();
        }
    }

    private void destroyPreRequest() {
        if (mRemoteBusiness != null) {
            // The listener field is cleared before cancelRequest, so the old request no longer
            // refers to the caller's listener.
            mRemoteBusiness.listener = null;
            mRemoteBusiness.cancelRequest();
            mRemoteBusiness = null;
        }
    }
}
