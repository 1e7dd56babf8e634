/*
 * HttpHelper sends synchronous MTOP POST calls built from request objects. Each private request
 * overload reads the API version from the Mtop annotation on the request's class, turns the
 * class's declared fields into JSON by reflection, sends the call and logs the raw reply bytes.
 * Each public syncRequest overload wraps the resulting MtopResponse in an HttpResponse: it copies
 * code and message, parses data into the caller's class, sets isSuccess from the API result, and
 * calls MtopHackHelper.keepConnect on network-level failures. The three overload pairs differ only
 * in request type.
 */
package com.milavan.android.infc.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.infc.InfcLogUtils;
import com.milavan.android.infc.network.model.HttpResponse;
import com.milavan.android.infc.network.model.SimRequest;
import com.milavan.android.infc.network.model.SocketRequest;
import com.milavan.android.infc.nfc.model.SimSendRequest;

import java.lang.reflect.Field;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class HttpHelper {
    public final static String TAG = "HttpHelper";

    /**
     * The request's class must carry the Mtop annotation, or mtopInfo is null and reading
     * apiVersion throws.
     */
    private static MtopResponse request(Mtop mtop, SocketRequest request, String apiName) {
        final MtopRequest mtopRequest = new MtopRequest();
        com.milavan.android.infc.network.model.Mtop mtopInfo = request.getClass().getAnnotation(com.milavan.android.infc.network.model.Mtop.class);
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(mtopInfo.apiVersion());
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

        // getDeclaredFields covers only fields declared on the class itself, so inherited fields
        // are not sent. Static fields are included, apart from serialVersionUID, which is skipped
        // by name. Example: fields token and cabinetNo give {"token":…,"cabinetNo":…}.
        Field[] fields = request.getClass().getDeclaredFields();
        JSONObject jsonObject = new JSONObject();
        String fieldName;
        for (Field field : fields) {
            field.setAccessible(true);
            fieldName = field.getName();
            try {
                if (!fieldName.equals("serialVersionUID")) {
                    jsonObject.put(fieldName, field.get(request));
                }
            } catch (Exception e) {
                InfcLogUtils.i("HttpHelper request Exception:"+e.toString());
            }
        }
        mtopRequest.setData(jsonObject.toString());
        MtopResponse mtopResponse = mtop.build(mtopRequest, "ttid").reqMethod(MethodEnum.POST).syncRequest();
        if (mtopResponse!=null){
            if (mtopResponse.getBytedata()!=null){
                // The bytes are decoded with the platform default charset, for logging only.
                InfcLogUtils.i("MtopResponse.getBytedata():"+new String(mtopResponse.getBytedata()));
            }else {
                InfcLogUtils.i("MtopResponse.getBytedata() is null");
            }
        }else {
            InfcLogUtils.i("MtopResponse is null");
        }
        return mtopResponse;
    }

    /**
     * Same steps as the SocketRequest overload, applied to a SimRequest.
     */
    private static MtopResponse request(Mtop mtop, SimRequest request, String apiName) {
        final MtopRequest mtopRequest = new MtopRequest();
        com.milavan.android.infc.network.model.Mtop mtopInfo = request.getClass().getAnnotation(com.milavan.android.infc.network.model.Mtop.class);
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(mtopInfo.apiVersion());
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

        Field[] fields = request.getClass().getDeclaredFields();
        JSONObject jsonObject = new JSONObject();
        String fieldName;
        for (Field field : fields) {
            field.setAccessible(true);
            fieldName = field.getName();
            try {
                if (!fieldName.equals("serialVersionUID")) {
                    jsonObject.put(fieldName, field.get(request));
                }
            } catch (Exception e) {
                InfcLogUtils.i("HttpHelper request Exception:"+e.toString());
            }
        }
        mtopRequest.setData(jsonObject.toString());
        MtopResponse mtopResponse = mtop.build(mtopRequest, "ttid").reqMethod(MethodEnum.POST).syncRequest();
        if (mtopResponse!=null){
            if (mtopResponse.getBytedata()!=null){
                InfcLogUtils.i("MtopResponse.getBytedata():"+new String(mtopResponse.getBytedata()));
            }else {
                InfcLogUtils.i("MtopResponse.getBytedata() is null");
            }
        }else {
            InfcLogUtils.i("MtopResponse is null");
        }
        return mtopResponse;
    }

    /**
     * Same steps as the SocketRequest overload, applied to a SimSendRequest.
     */
    private static MtopResponse request(Mtop mtop, SimSendRequest request, String apiName) {
        final MtopRequest mtopRequest = new MtopRequest();
        com.milavan.android.infc.network.model.Mtop mtopInfo = request.getClass().getAnnotation(com.milavan.android.infc.network.model.Mtop.class);
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(mtopInfo.apiVersion());
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

        Field[] fields = request.getClass().getDeclaredFields();
        JSONObject jsonObject = new JSONObject();
        String fieldName;
        for (Field field : fields) {
            field.setAccessible(true);
            fieldName = field.getName();
            try {
                if (!fieldName.equals("serialVersionUID")) {
                    jsonObject.put(fieldName, field.get(request));
                }
            } catch (Exception e) {
                InfcLogUtils.i("HttpHelper request Exception:"+e.toString());
            }
        }
        mtopRequest.setData(jsonObject.toString());
        MtopResponse mtopResponse = mtop.build(mtopRequest, "ttid").reqMethod(MethodEnum.POST).syncRequest();
        if (mtopResponse!=null){
            if (mtopResponse.getBytedata()!=null){
                InfcLogUtils.i("MtopResponse.getBytedata():"+new String(mtopResponse.getBytedata()));
            }else {
                InfcLogUtils.i("MtopResponse.getBytedata() is null");
            }
        }else {
            InfcLogUtils.i("MtopResponse is null");
        }
        return mtopResponse;
    }



    /**
     * The call waits for the reply. When the response is null, the fresh HttpResponse comes back
     * with nothing copied into it.
     */
    public static <T> HttpResponse<T> syncRequest(Mtop mtop, SocketRequest request, String apiName, Class<T> dataClazz) {
        MtopResponse response = request(mtop, request, apiName);
        HttpResponse<T> httpResponse = new HttpResponse<>();
        if (response == null) {
            return httpResponse;
        }
        httpResponse.code = response.getRetCode();
        httpResponse.msg = response.getRetMsg();
        // Data is parsed only when the caller passes a class and the reply has a data object. A
        // parse failure is only printed, leaving data unset while code and msg are already filled.
        if (dataClazz != null && response.getDataJsonObject() != null) {
            try {
                httpResponse.data = JSON.parseObject(response.getDataJsonObject().toString(), dataClazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Success depends only on isApiSuccess. For example, a successful call whose data fails to
        // parse still returns isSuccess true with data unset.
        if (response.isApiSuccess()) {
            httpResponse.isSuccess = true;
        } else {
            // Only no-network or network-error failures trigger keepConnect. Business-level error
            // codes do not.
            if (response.isNoNetwork() || response.isNetworkError()) {
                MtopHackHelper.keepConnect();
            }
        }
        return httpResponse;
    }

    /**
     * Same wrapping as the SocketRequest overload, for SimRequest.
     */
    public static <T> HttpResponse<T> syncRequest(Mtop mtop, SimRequest request, String apiName, Class<T> dataClazz) {
        MtopResponse response = request(mtop, request, apiName);
        HttpResponse<T> httpResponse = new HttpResponse<>();
        if (response == null) {
            return httpResponse;
        }
        httpResponse.code = response.getRetCode();
        httpResponse.msg = response.getRetMsg();
        if (dataClazz != null && response.getDataJsonObject() != null) {
            try {
                httpResponse.data = JSON.parseObject(response.getDataJsonObject().toString(), dataClazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (response.isApiSuccess()) {
            httpResponse.isSuccess = true;
        } else {
            if (response.isNoNetwork() || response.isNetworkError()) {
                MtopHackHelper.keepConnect();
            }
        }
        return httpResponse;
    }

    /**
     * Same wrapping as the SocketRequest overload, for SimSendRequest.
     */
    public static <T> HttpResponse<T> syncRequest(Mtop mtop, SimSendRequest request, String apiName, Class<T> dataClazz) {
        MtopResponse response = request(mtop, request, apiName);
        HttpResponse<T> httpResponse = new HttpResponse<>();
        if (response == null) {
            return httpResponse;
        }
        httpResponse.code = response.getRetCode();
        httpResponse.msg = response.getRetMsg();
        if (dataClazz != null && response.getDataJsonObject() != null) {
            try {
                httpResponse.data = JSON.parseObject(response.getDataJsonObject().toString(), dataClazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (response.isApiSuccess()) {
            httpResponse.isSuccess = true;
        } else {
            if (response.isNoNetwork() || response.isNetworkError()) {
                MtopHackHelper.keepConnect();
            }
        }
        return httpResponse;
    }
}
