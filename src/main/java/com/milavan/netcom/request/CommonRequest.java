/*
 * Builds and sends one MTOP call from two collaborators: the params setter supplies the API name,
 * version, ecode and session flags and the response class, and the header handler supplies the
 * channel id, a request id and the header map. request() assembles an MtopBusiness from these,
 * applies any timeouts set earlier, wraps the caller's listener and starts the call. An instance
 * holds only the two collaborators and the two timeouts, so setTimeout has to be called before
 * request() to affect that call.
 */
package com.milavan.netcom.request;

import android.app.Application;

import com.dalsania.milavan.request.listener.IHeaderHandler;
import com.dalsania.milavan.request.utils.RequestInitializer;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class CommonRequest {

    private final IParamsSetter mParamsSetter;
    private final IHeaderHandler mIHeaderHandler;
    public static final String AUTO_LOGIN_ONLY = "AutoLoginOnly";

    /**
     * The value -1 means unset, and request() passes a timeout to MtopBusiness only when it
     * differs from -1, so otherwise the SDK's own default applies.
     */
    private int mSocketTimeoutMilliSecond;
    private int mConnectionTimeoutMilliSecond;

    public CommonRequest(IHeaderHandler headerHandler, IParamsSetter paramsSetter) {
        mSocketTimeoutMilliSecond = -1;
        mConnectionTimeoutMilliSecond = -1;
        mIHeaderHandler = headerHandler;
        mParamsSetter = paramsSetter;
    }

    /**
     * Either argument can be -1 to keep the SDK default for that timeout. The values are read when
     * request() runs, so they apply to every later call on this instance.
     */
    public void setTimeout(int socketTimeoutMilliSecond, int connectionTimeoutMilliSecond) {
        this.mSocketTimeoutMilliSecond = socketTimeoutMilliSecond;
        this.mConnectionTimeoutMilliSecond = connectionTimeoutMilliSecond;
    }

    /**
     * Every field except the data is read from the params setter at each call. The map is turned
     * into the data string by the SDK's ReflectUtil.
     */
    public MtopRequest generateRequest(Map<String, String> dataMap) {
        MtopRequest request = new MtopRequest();
        request.setApiName(mParamsSetter.getApiName());
        request.setVersion(mParamsSetter.getApiVersion());
        request.setNeedEcode(mParamsSetter.getNeedEcode());
        request.setNeedSession(mParamsSetter.getNeedSession());
        request.setData(ReflectUtil.convertMapToDataStr(dataMap));
        return request;
    }

    /**
     * Convenience overload that always sends the call as POST.
     */
    public void request(Map<String, String> dataMap, IRemoteBaseListener listener) {
        request(MethodEnum.POST, dataMap, listener);
    }

    @SuppressWarnings("unchecked")
    public void request(MethodEnum method, Map<String, String> dataMap, IRemoteBaseListener listener) {
        Application application = RequestInitializer.getInstance().getApplication();
        final IRemoteBaseListener finalRemoteListener = listener;
        // mtop 开通的渠道
        String ttid = mIHeaderHandler.getTTID(application);
        // The Mtop instance is looked up by the application and the ttid, and the request body
        // comes from generateRequest.
        MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(null, application, ttid), generateRequest(dataMap));
        mtopBusiness.reqMethod(method);
        mtopBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        mtopBusiness.setUserInfo("milavan");
        if (mSocketTimeoutMilliSecond != -1) {
            mtopBusiness.setSocketTimeoutMilliSecond(mSocketTimeoutMilliSecond);
        }

        if (mConnectionTimeoutMilliSecond != -1) {
            mtopBusiness.setConnectionTimeoutMilliSecond(mConnectionTimeoutMilliSecond);
        }

        // getRequestId is called with false. The resulting id is handed to getHeader, and the
        // handler decides whether that id appears among the headers.
        String requestId = mIHeaderHandler.getRequestId(false);
        Map headers = mIHeaderHandler.getHeader(application, requestId);
        mtopBusiness.headers(headers);

        // Each of the three callbacks is forwarded to the caller's listener only when one was
        // given, so a null listener makes the call fire-and-forget instead of failing.
        IRemoteBaseListener realListener = new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (finalRemoteListener != null) {
                    finalRemoteListener.onSystemError(requestType, mtopResponse, requestContext);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                if (finalRemoteListener != null) {
                    finalRemoteListener.onSuccess(requestType, mtopResponse, baseOutDo, requestContext);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (finalRemoteListener != null) {
                    finalRemoteListener.onError(requestType, mtopResponse, requestContext);
                }
            }
        };

        mtopBusiness.registerListener(realListener);
        // setCustomDomain ignores the api name, so every call made through this class gets the
        // same set of hosts.
        setCustomDomain(mtopBusiness, mParamsSetter.getApiName());
        // The response class comes from the params setter and may be null; CommonRequestWrapper
        // supplies null here.
        mtopBusiness.startRequest(mParamsSetter.getResponseClazz());

    }

    /**
     * A null business is skipped, and apiName is not consulted.
     */
    public static void setCustomDomain(MtopBusiness mtopBusiness, String apiName) {
        if(mtopBusiness != null) {
            mtopBusiness.setCustomDomain("api-gateway.example", "pre-api-gateway.example", "pre-api-gateway.example");
        }
    }
}
