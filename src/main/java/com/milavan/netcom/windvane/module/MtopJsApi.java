/*
 * WindVane bridge plugin whose "send" action lets a page issue an MTOP request through
 * CommonRequest. request parses params into a RequestDTO and adapts it with two anonymous objects.
 * One supplies headers through AppUtils and MtopHeaderUtils. The other supplies the api name,
 * version, ecode and session flag from the DTO. dataMap is then sent with POST or GET. Every
 * outcome, whether success, business error or system error, becomes the same WVResult shape
 * through generateResponse, so the page tells them apart only by which callback fires and by
 * retCode.
 */
package com.milavan.netcom.windvane.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.dto.RequestDTO;
import com.milavan.netcom.request.CommonRequest;
import com.milavan.netcom.request.IParamsSetter;
import com.milavan.netcom.request.MtopHeaderUtils;
import com.milavan.netcom.utils.AppUtils;
import com.dalsania.milavan.request.listener.IHeaderHandler;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MtopJsApi extends WVApiPlugin {

    public static final String TAG = MtopJsApi.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback){

        if ("send".equals(action)){
            request(params,callback);
            return true;
        }
        return false;
    }


    /**
     * params must be a JSON object that fastjson can map onto RequestDTO, including api, v, ecode,
     * post, sessionOption and dataMap.
     */
    private void request(String params, WVCallBackContext callback){
        RequestDTO requestDTO = JSON.parseObject(params,RequestDTO.class);
        IHeaderHandler headerHandler = new IHeaderHandler(){
            @Override
            public String getTTID(@NonNull Context context) {
                return AppUtils.getTTID(context);
            }

            @Override
            public String getRequestId(boolean isExternalFirstVisit) {
                return MtopHeaderUtils.getRequestId(isExternalFirstVisit);
            }

            @Override
            public Map<String, String> getHeader(Context context, String ttid) {
                return MtopHeaderUtils.getHeader(context,ttid);
            }

            @Override
            public void setHeader() {
                MtopHeaderUtils.setHeader();
            }
        };
        // These getters read requestDTO each time they are called, so CommonRequest sees the DTO
        // values whenever it asks for them.
        IParamsSetter paramsSetter = new IParamsSetter(){

            @Override
            public Class<?> getResponseClazz() {
                // No response class is given; the reply is built from the raw MtopResponse in
                // generateResponse, not from a parsed BaseOutDo.
                return null;
            }

            @Override
            public String getApiName() {
                return requestDTO.api;
            }

            @Override
            public String getApiVersion() {
                return requestDTO.v;
            }

            @Override
            public boolean getNeedEcode() {
                return requestDTO.ecode;
            }

            @Override
            public boolean getNeedSession() {
                // Only the exact string "AutoLoginOnly" asks for a session; any other value, or a
                // missing sessionOption, sends without one.
                return "AutoLoginOnly".equals(requestDTO.sessionOption);
            }
        };
        CommonRequest commonRequest = new CommonRequest(headerHandler, paramsSetter);
        // A true post selects POST and false selects GET.
        commonRequest.request(requestDTO.post? MethodEnum.POST : MethodEnum.GET, requestDTO.dataMap, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback!=null){
                    callback.error(generateResponse(mtopResponse));
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                if (callback!=null){
                    callback.success(generateResponse(mtopResponse));
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback!=null){
                    callback.error(generateResponse(mtopResponse));
                }
            }
        });
    }

    /**
     * Builds a WVResult whose data holds retCode, retMsg, api, v, data and statistics copied from
     * the MtopResponse. If any put throws, the exception is logged and a WVResult with no data set
     * is returned.
     */
    private WVResult generateResponse(MtopResponse mtopResponse){
        WVResult wvresult = new WVResult();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("retCode", mtopResponse.getRetCode());
            jsonObject.put("retMsg", mtopResponse.getRetMsg());
            jsonObject.put("api",mtopResponse.getApi());
            jsonObject.put("v",mtopResponse.getV());
            jsonObject.put("data",mtopResponse.getDataJsonObject());
            jsonObject.put("statistics", mtopResponse.getMtopStat());
            wvresult.setData(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wvresult;
    }
}
