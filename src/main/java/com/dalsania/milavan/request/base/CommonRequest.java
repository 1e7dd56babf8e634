/*
 * Builds and sends one MTOP call: subclasses supply the API name, version, session need, JSON type
 * and response class, and request combines them with optional timeouts, a custom domain hook and
 * headers from the handler before starting the call. Unless the call comes from H5, the API name
 * first passes through MilavanAccountSupport, and the resulting name decides which Mtop instance
 * sends it. generateRequest builds only the MtopRequest body; request calls it after choosing the
 * instance. setTimeout and setICustomDomainSetting must be called before request for them to take
 * effect.
 */
package com.dalsania.milavan.request.base;

import android.content.Context;

import com.dalsania.milavan.request.listener.ICustomDomainSetting;
import com.dalsania.milavan.request.listener.IHeaderHandler;
import com.dalsania.milavan.request.utils.MilavanAccountSupport;
import com.dalsania.milavan.request.utils.RequestInitializer;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Locale;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public abstract class CommonRequest {

    protected abstract String getJsonType();

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected abstract boolean getNeedEcode();

    protected abstract boolean getNeedSession();

    protected abstract Class<?> getResponseClazz();

    /**
     * -1 means keep the SDK default, because request only applies a value other than -1;
     * setTimeout(-1, 5000) therefore changes only the connection timeout.
     */
    private int mSocketTimeoutMilliSecond = -1;
    private int mConnectionTimeoutMilliSecond = -1;
    public ICustomDomainSetting mICustomDomainSetting;
    private final IHeaderHandler mIHeaderHandler;
    private final Context mContext;
    private final boolean mFromH5;

    /**
     * The context is captured once here, so RequestInitializer must already hold the application
     * when this object is built; request calls the header handler without a null check.
     */
    public CommonRequest(boolean fromH5, IHeaderHandler iHeaderHandler){
        mFromH5 = fromH5;
        mIHeaderHandler = iHeaderHandler;
        mContext = RequestInitializer.getInstance().getApplication();
    }

    public void setTimeout(int socketTimeoutMilliSecond, int connectionTimeoutMilliSecond){
        mSocketTimeoutMilliSecond = socketTimeoutMilliSecond;
        mConnectionTimeoutMilliSecond = connectionTimeoutMilliSecond;

    }

    /**
     * A non-H5 name goes through the account mapping and suffix rule, so an unmapped, unlisted
     * name gains ".cn"; an H5 name is sent exactly as given.
     */
    private String getFinalApiName(){
        final String apiName;
        if (!mFromH5) {
            apiName = MilavanAccountSupport.addMTOPApiNameSuffix(getApiName());
        }else {
            apiName = getApiName();
        }
        return apiName;
    }

    public MtopRequest generateRequest(Map<String, String> params){
        String apiName = getFinalApiName();

        final MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion(getApiVersion());
        request.setNeedEcode(true); //需要ecode校验(无论是否登陆都需要)
        request.setNeedSession(getNeedSession()); //登录态校验
        request.setData(ReflectUtil.convertMapToDataStr(params));

        return request;
    }

    public void request(Map<String, String> params, IRemoteBaseListener mtopListener){
        request(MethodEnum.POST, params, mtopListener);
    }

    public void request(MethodEnum method, Map<String, String> params, IRemoteBaseListener mtopListener) {

        String apiName = getFinalApiName();
        Mtop mtopInstance;
        // A name that ends in ".cn" after the suffix step, such as "x.y.cn", goes to the "cainao"
        // instance; every other name goes to "INNER".
        if (MilavanAccountSupport.useMtopInstanceMilavan(apiName)) {
            mtopInstance = Mtop.instance(RequestInitializer.CN_MTOP_INSTANTCE, mContext, mIHeaderHandler.getTTID(mContext));
        } else {
            mtopInstance = Mtop.instance(RequestInitializer.INNER_MTOP_SITE, mContext, mIHeaderHandler.getTTID(mContext));
        }

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, generateRequest(params));

        if(mICustomDomainSetting != null){
            // The domain hook receives the name from getApiName, not the suffixed one.
            mICustomDomainSetting.setCustomDomain(mtopBusiness, getApiName());
        }

        mtopBusiness.reqMethod(method);

        if(mSocketTimeoutMilliSecond != -1){
            mtopBusiness.setSocketTimeoutMilliSecond(mSocketTimeoutMilliSecond);
        }

        if(mConnectionTimeoutMilliSecond != -1){
            mtopBusiness.setConnectionTimeoutMilliSecond(mConnectionTimeoutMilliSecond);
        }

        String requestID = mIHeaderHandler.getRequestId(false);
        mtopBusiness.headers(mIHeaderHandler.getHeader(RequestInitializer.getInstance().getApplication(), requestID));

        // Only the exact lowercase strings are upper-cased into their enum, so "json" gives JSON,
        // while "JSON", blank or any other value falls back to ORIGINALJSON.
        if(!StringUtils.isBlank(getJsonType()) && ("json".equals(getJsonType()) || "originaljson".equals(getJsonType()))){
            mtopBusiness.setJsonType(JsonTypeEnum.valueOf(getJsonType().toUpperCase(Locale.ROOT)));
        }else {
            mtopBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        }

        // With a null listener the call is still started, just without callbacks.
        if(mtopListener != null) {
            mtopBusiness.registerListener(mtopListener);
        }
        mtopBusiness.startRequest(getResponseClazz());
    }

    public void setICustomDomainSetting(ICustomDomainSetting mICustomDomainSetting) {
        this.mICustomDomainSetting = mICustomDomainSetting;
    }

}
