/*
 * Turns an annotated request object into an MTOP call. The class's @Mtop supplies the name and
 * version, and toData reflects its declared fields into JSON. syncRequest sends the JSON as a POST
 * and wraps the ret code, message and parsed data in HttpResponse. asyncRequest runs the same path
 * on a cached thread pool and posts the outcome to the main looper. OperationHttpHelper reuses
 * toData and the string-based syncRequest but takes the name from fields instead.
 */
package com.milavan.wenger_base.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.log.WLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 以请求类上的@Mtop注解为接口名与版本、以请求类的字段为参数发起MTOP请求
 */
public class HttpHelper {
    public static final String TAG = "HttpHelper";

    /**
     * The cached pool adds a thread for each concurrent request and reuses idle ones; the
     * main-looper handler is how callbacks reach the UI thread.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface CallBack<T> {
        void onSuccess(T data);

        void onError(HttpResponse.Error error);
    }

    public static <T> HttpResponse<T> syncRequest(IMTOPDataObject request, Class<T> dataClazz) {
        // getAnnotation returns null for a class without @Mtop, and the next line then fails, so
        // every request class needs the annotation.
        Mtop mtopInfo = request.getClass().getAnnotation(Mtop.class);
        return syncRequest(mtopInfo.apiName(), mtopInfo.apiVersion(), toData(request), dataClazz);
    }

    /**
     * 子线程请求，结果在主线程回调
     */
    public static <T> void asyncRequest(final IMTOPDataObject request, final Class<T> dataClazz, final CallBack<T> callBack) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse<T> response = syncRequest(request, dataClazz);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callBack still runs the request; only delivery of the result is
                        // skipped.
                        if (callBack == null) {
                            return;
                        }
                        if (response.isSuccess) {
                            callBack.onSuccess(response.data);
                        } else {
                            // On failure onError gets a new Error built from the ret code and
                            // message, and data is not delivered.
                            callBack.onError(new HttpResponse.Error(response.code, response.msg));
                        }
                    }
                });
            }
        });
    }

    static JSONObject toData(Object request) {
        JSONObject data = new JSONObject();
        for (Field field : request.getClass().getDeclaredFields()) {
            // Static and compiler-made fields are skipped, so constants and outer-instance
            // references never become parameters; only fields declared on the class itself are
            // read, not inherited ones.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                data.put(field.getName(), field.get(request));
            } catch (Exception e) {
                // An unreadable field is logged and left out while the remaining fields are still
                // sent.
                WLog.e(TAG, "read field " + field.getName() + " error: " + e.getMessage());
            }
        }
        return data;
    }

    static <T> HttpResponse<T> syncRequest(String apiName, String apiVersion, JSONObject data, Class<T> dataClazz) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(apiVersion);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        mtopRequest.setData(data.toJSONString());
        // Blocks the calling thread until the gateway answers, so this path must run off the main
        // thread.
        MtopResponse response = MTopHelper.getMtop().build(mtopRequest, IOTAppConfig.getTtid())
                .reqMethod(MethodEnum.POST).syncRequest();

        HttpResponse<T> httpResponse = new HttpResponse<>();
        httpResponse.code = response.getRetCode();
        httpResponse.msg = response.getRetMsg();
        httpResponse.isSuccess = response.isApiSuccess();
        // Data is parsed only on API success with a target class and a data object; otherwise data
        // stays null, as it also does when parsing fails.
        if (httpResponse.isSuccess && dataClazz != null && response.getDataJsonObject() != null) {
            httpResponse.data = parseData(response.getDataJsonObject().toString(), dataClazz);
        }
        return httpResponse;
    }

    /**
     * 接口以 {"result": 值} 返回单个值，请求类型为简单类型时取result
     */
    private static <T> T parseData(String json, Class<T> dataClazz) {
        try {
            JSONObject data = JSON.parseObject(json);
            // Example: for Boolean.class and {"result": true} this returns Boolean.TRUE; for any
            // other class the whole data object is mapped onto that class's fields.
            if (dataClazz == String.class || dataClazz == Boolean.class || Number.class.isAssignableFrom(dataClazz)) {
                return data.getObject("result", dataClazz);
            }
            return data.toJavaObject(dataClazz);
        } catch (Exception e) {
            WLog.e(TAG, "parse data error: " + e.getMessage());
            return null;
        }
    }
}
