/*
 * Builds and sends one MTOP call per request() invocation. Subclasses supply the API name,
 * version, flags and response class, and generateRequest turns a string map into an MtopRequest.
 * request() wraps that in an MtopBusiness with headers, optional timeouts, an optional custom
 * domain and a listener, then starts it. Each result is forwarded first to the optional response
 * handler and then to the optional interceptor. The started business object is recorded in
 * STReqeustPool under the same request id that was put into the headers.
 */
package com.dalsania.milavan.request.base;

import android.app.Application;
import android.text.TextUtils;

import com.dalsania.milavan.request.listener.IHeaderHandler;
import com.dalsania.milavan.request.listener.IResponseHandler;
import com.dalsania.milavan.request.listener.MtopInterceptor;
import com.dalsania.milavan.request.listener.OnResponseExtListener;
import com.dalsania.milavan.request.listener.OnResponseListener;
import com.dalsania.milavan.request.utils.RequestInitializer;
import com.dalsania.milavan.request.utils.STMtopRequest;
import com.dalsania.milavan.request.utils.STReqeustPool;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 请求实现基础类。<p>
 * <p>
 * 实现类的时候请注意以下规则：
 * <ol>
 * <li>添加响应类，并实现 {@link BaseOutDo}</li>
 * </ol>
 */
public abstract class AbstractRequest<DTO> {

    /**
     * API names in this array are the only ones setCustomDomain routes to custom gateway hosts;
     * matching uses String.equals, so a name that differs in case or has extra whitespace gets no
     * custom domain.
     */
    public static final String[] newAPI = new String[]{
            "mtop.milavan.station.community.collect.queryLogisticsCompanyList",
            "mtop.milavan.station.community.collect.queryCompanyExpressList",
            "mtop.milavan.station.community.collect.queryExpressBalance",
            "mtop.milavan.station.community.collect.queryShelfSequence",
            "mtop.milavan.station.community.collect.query4CheckInByMailNo",
            "mtop.milavan.station.community.collect.queryUserInfo4CheckIn",
            "mtop.milavan.station.community.collect.parameter",
            "mtop.milavan.station.community.collect.searchOrder",
            "mtop.milavan.station.community.collect.querycollectorderdetail",
            "mtop.milavan.station.community.collect.queryordersensitiveinfo",
            "mtop.milavan.station.community.collect.stationCheckIn",
            "mtop.milavan.station.community.collect.resendcheckinmsg",
            "mtop.milavan.station.community.collect.stationReCheckIn",
            "mtop.milavan.station.community.collect.modifyStationOrderInfo",
            "mtop.milavan.station.community.collect.batchSendCheckInMessage",
            "mtop.milavan.station.community.collect.stationCheckInByUser",

            "mtop.milavan.station.community.queryOrders4CheckoutByMailNo",
            "mtop.milavan.station.community.query4reachedordersbyordercode",
            "mtop.milavan.station.community.collect.stationCheckOut",
            "mtop.milavan.station.community.collect.stationCheckOut",
            "mtop.milavan.station.community.collect.batchCheckoutOrderTasks",
            "mtop.milavan.station.community.collect.queryCheckoutOrderTasks",
            "mtop.milavan.station.community.collect.batchCancelOrderTasks",
            "mtop.milavan.station.community.collect.queryuserinfo4checkout",
            "mtop.milavan.station.community.collect.queryExceptionType",

            "mtop.milavan.station.community.stationReturnConfig",
            "mtop.milavan.station.community.collect.returnByStation",
            "mtop.milavan.station.community.collect.getreturnoperation",
            "mtop.milavan.station.community.collect.query4ReturnByOrderCode",
            "mtop.milavan.station.community.collect.query4ReturnByMailNo",
            "mtop.milavan.station.community.collect.returnToLgCompany",

            "mtop.milavan.station.community.collect.queryorderbymailno4move",
            "mtop.milavan.station.community.collect.queryorderbymailno4e",
            "mtop.milavan.station.community.collect.move",

            "mtop.milavan.station.community.inventory.getShelfCount",
            "mtop.milavan.station.community.inventory.getShelfList",
            "mtop.milavan.station.community.inventory.orderBatch",
            "mtop.milavan.station.community.inventory.order",
            "mtop.milavan.station.community.collect.sendMsg",
            "mtop.milavan.station.community.inventory.orderCount",
            "mtop.milavan.station.community.inventory.search",

            "mtop.milavan.station.community.collect.countneedcontactnum",
            "mtop.milavan.station.community.collect.countWaitSendCheckInMsg",
            "mtop.milavan.station.community.collect.countTempStoreOrder",
            "mtop.milavan.station.community.collect.queryPkgOperationAction",
                    "mtop.milavan.station.community.collect.query4CheckInByUser",

                    "mtop.milavan.station.community.device.syncPrintTask",
                    "mtop.milavan.station.community.device.adTemplate",
                    "mtop.milavan.station.community.device.defaulttemplate",
                    "mtop.milavan.station.community.device.templatetype",
                    "mtop.milavan.station.community.collect.querymultipkgorderlist"};


    /**
     * Read inside the listener callbacks when a response arrives, not when request() runs, so a
     * handler set or cleared after sending still decides where that call's result goes; null means
     * the handler step is skipped.
     */
    private IResponseHandler<DTO> mIResponseHandler;
    /**
     * -1 means not set: request() calls the MtopBusiness timeout setter only when the value
     * differs from -1, so 0 and other negatives are passed through unchanged.
     */
    private int mSocketTimeoutMilliSecond = -1;
    private int mConnectionTimeoutMilliSecond = -1;
    private MtopInterceptor mInterceptor;
    private final IHeaderHandler mIHeaderHandler;

    /**
     * request() dereferences this handler for the TTID, the request id and the headers, so
     * constructing with null makes every request() throw NullPointerException.
     */
    public AbstractRequest(IHeaderHandler iHeaderHandler) {
        mIHeaderHandler = iHeaderHandler;
    }

    public void setIResponseHandler(IResponseHandler<DTO> responseHandler) {
        mIResponseHandler = responseHandler;
    }

    public void setTimeout(int socketTimeoutMilliSecond, int connectionTimeoutMilliSecond) {
        mSocketTimeoutMilliSecond = socketTimeoutMilliSecond;
        mConnectionTimeoutMilliSecond = connectionTimeoutMilliSecond;
    }

    public void setInterceptor(MtopInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    /**
     * 生成 mtop request 的实现方法
     *
     * @param params 请求参数
     * @return mtop request
     */
    public MtopRequest generateRequest(Map<String, String> params) {

        // A fresh MtopRequest is filled from the subclass getters on each call, so a getter may
        // return different values between calls.
        MtopRequest request = new MtopRequest();
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        request.setNeedEcode(getNeedEcode());
        request.setNeedSession(getNeedSession());
        // The whole params map is serialized into the request's data string by
        // ReflectUtil.convertMapToDataStr, so only String keys and values can be carried.
        request.setData(ReflectUtil.convertMapToDataStr(params));
        return request;
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected abstract boolean getNeedEcode();

    protected abstract boolean getNeedSession();

    protected abstract Class<?> getResponseClazz();


    /**
     * Shorthand for requestType 0 and POST with no extended listener.
     */
    public void request(Map<String, String> params, final OnResponseListener<DTO> listener) {
        request(0, MethodEnum.POST, params, listener, null);
    }

    public void request(Map<String, String> params, final OnResponseListener<DTO> listener, OnResponseExtListener extListener) {
        request(0, MethodEnum.POST, params, listener, extListener);
    }

    /**
     * requestType is not sent here; it is only stored on the STMtopRequest record kept in the
     * pool.
     */
    public void request(int requestType, MethodEnum methodEnum, Map<String, String> params, final OnResponseListener<DTO> listener, final OnResponseExtListener extListener) {
        final Application application = RequestInitializer.getInstance().getApplication();
        // The Mtop instance is looked up with the application and the TTID from the header
        // handler, and the body comes from generateRequest, so getApiName and the other getters
        // run again for this call.
        MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(null, application, mIHeaderHandler.getTTID(application)), generateRequest(params));
        // Must run before startRequest so that a listed API is sent to its custom domain.
        setCustomDomain(mtopBusiness, getApiName());
        mtopBusiness.reqMethod(methodEnum);
        // 读超时时间
        if (mSocketTimeoutMilliSecond != -1) {
            mtopBusiness.setSocketTimeoutMilliSecond(mSocketTimeoutMilliSecond);
        }
        // 连接超时时间
        if (mConnectionTimeoutMilliSecond != -1) {
            mtopBusiness.setConnectionTimeoutMilliSecond(mConnectionTimeoutMilliSecond);
        }

        // 构建request
        final String requestId = mIHeaderHandler.getRequestId(false);
        // The same requestId is used for the headers and as the pool key, which ties the sent call
        // to its STMtopRequest record.
        Map<String, String> headers = mIHeaderHandler.getHeader(application, requestId);

        mtopBusiness.headers(headers);

        // Each callback forwards to the response handler together with the caller's listener and
        // extListener, then reports the API name to the interceptor; either may be null and is
        // then skipped, and the handler always runs before the interceptor.
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int mtopRequestType, MtopResponse mtopResponse, Object requestContext) {
                if (mIResponseHandler != null) {
                    mIResponseHandler.onSystemError(mtopRequestType, mtopResponse, requestContext, listener, extListener);
                }
                if (mInterceptor != null) {
                    mInterceptor.onSystemError(getApiName(), mtopRequestType, mtopResponse, requestContext);
                }
            }

            @Override
            public void onSuccess(int mtopRequestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                if (mIResponseHandler != null) {
                    mIResponseHandler.onSuccess(mtopRequestType, mtopResponse, baseOutDo, requestContext, listener, extListener);
                }
                if (mInterceptor != null) {
                    mInterceptor.onSuccess(getApiName(), mtopRequestType, mtopResponse, baseOutDo, requestContext);
                }
            }

            @Override
            public void onError(int mtopRequestType, MtopResponse mtopResponse, Object requestContext) {
                if (mIResponseHandler != null) {
                    mIResponseHandler.onError(mtopRequestType, mtopResponse, requestContext, listener, extListener);
                }
                if (mInterceptor != null) {
                    mInterceptor.onError(getApiName(), mtopRequestType, mtopResponse, requestContext);
                }
            }
        });
        // Headers, method, timeouts and listener are all set before this point; the response class
        // from the subclass is passed as the output type.
        mtopBusiness.startRequest(getResponseClazz());
        // The record pairs the started business object with its response class, the local clock
        // time in milliseconds and the request id, and is stored under that id.
        STMtopRequest stMtopRequest = new STMtopRequest();
        stMtopRequest.requestType = requestType;
        stMtopRequest.mtopBusiness = mtopBusiness;
        stMtopRequest.responseClass = getResponseClazz();
        stMtopRequest.addTime = System.currentTimeMillis();
        stMtopRequest.requestId = requestId;
        STReqeustPool.addToNativeRequestList(requestId, stMtopRequest);
    }


    /**
     * A null business or an empty name is ignored. The array is scanned linearly: for example
     * "mtop.milavan.station.community.collect.move" matches and the three gateway hosts are set,
     * while any unlisted name leaves the business unchanged.
     */
    public static void setCustomDomain(MtopBusiness mtopBusiness, String apiName) {
        if (mtopBusiness == null || TextUtils.isEmpty(apiName)) {
            return;
        }
        boolean isNew = false;
        for (String anewAPI : newAPI) {
            if (anewAPI.equals(apiName)) {
                isNew = true;
                break;
            }
        }
        /**
         * 标识需要使用的domain
         */
        if (isNew) {
            mtopBusiness.setCustomDomain("api-gw.example", "pre-api-gw.example", "pre-api-gw.example");
        }
    }

}
