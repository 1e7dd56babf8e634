/*
 * Static pass-through to two pluggable security services, looked up from ServiceFactory on every
 * call rather than kept in a field. Storage, token, signing, extended body-data and static-encrypt
 * calls go to SecurityStorageService. Plain body-data, dynamic encrypt and decrypt, device-info
 * encryption and nick calls go to SecurityService. When a lookup yields null, the method logs one
 * warning under the shared tag and returns a neutral value instead of throwing: an empty string,
 * false, or nothing for void methods. Callers therefore cannot tell a missing service from an
 * empty result.
 */
package com.milavan.cnlogin.base.service.security;

import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.SecurityService;
import com.milavan.cnlogin.base.service.SecurityStorageService;
import com.milavan.cnlogin.base.service.security.entity.CNSecurityGuardParam;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.HashMap;

public class SecurityStorageAdapter {

    /**
     * Log tag shared by every fallback warning in this class.
     */
    private static final String TAG = "SecurityStorageAdapter";

    @NonNull
    public static String getAppKey(int env) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.getAppKey(env);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    /**
     * Without a storage service the write is dropped apart from the log line, and a later get for
     * the same key returns an empty string.
     */
    public static void put(@NonNull String key, String value) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            service.put(key, value);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
    }

    @NonNull
    public static String get(@NonNull String key) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.get(key);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    public static void remove(@NonNull String key) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            service.remove(key);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
    }

    //加密
    @NonNull
    public static String getSecurityBodyData(@NonNull String bodyData, @NonNull String key) {
        // Unlike getSecurityBodyDataEx below, this resolves SecurityService, so the two methods
        // can fail independently when only one service is registered.
        SecurityService service = ServiceFactory.getService(SecurityService.class);
        if (service != null) {
            return service.getSecurityBodyData(bodyData, key);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    @NonNull
    public static String getSecurityBodyDataEx(String type, String data, String appKey, HashMap<String, String> map, int environment, int algo){
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.getSecurityBodyDataEx(type,data,appKey,map,environment,algo);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    //动态加密
    @NonNull
    public static String dynamicEncryptDDp(String data) {
        // A failed lookup makes encryption and both decrypt methods below return an empty string,
        // not the input data.
        SecurityService service = ServiceFactory.getService(SecurityService.class);
        if (service != null) {
            return service.dynamicEncryptDDp(data);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    //动态解密
    @NonNull
    public static String dynamicDecrypt(String data) {
        SecurityService service = ServiceFactory.getService(SecurityService.class);
        if (service != null) {
            return service.dynamicDecrypt(data);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    //动态解密
    @NonNull
    public static String dynamicDecryptDDp(String data) {
        SecurityService service = ServiceFactory.getService(SecurityService.class);
        if (service != null) {
            return service.dynamicDecryptDDp(data);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    /*
* desc  :设备ID加密
* param :appkey
* param :data 需要加密的data值
*/
    @NonNull
    public static String getEncryptedDevAndEnvInfo(int appkey, String data){
        // The appkey here is an int, unlike the string app keys taken by the body-data methods.
        SecurityService service = ServiceFactory.getService(SecurityService.class);
        if (service != null) {
            return service.getEncryptedDevAndEnvInfo(appkey,data);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    /**
     * Returns false both when no SecurityService exists and when the service itself reports
     * failure.
     */
    public static boolean setNick(String nick) {
        SecurityService service = ServiceFactory.getService(SecurityService.class);
        if (service != null) {
            return service.setNick(nick);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return false;
    }

    /**
     * Same false fallback as setNick, but resolved through the storage service.
     */
    public static boolean saveToken(String token, String deviceId, String appId, int environment) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.saveToken(token, deviceId, appId, environment);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return false;
    }

    /**
     * Keyed by appId only, while saveToken also takes the token, device id and environment.
     */
    public static void removeToken(String appId) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            service.removeToken(appId);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
    }

    public static String signWithToken(String sessionToken, byte[] serverTimeBytes, int signMethod) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.signWithToken(sessionToken, serverTimeBytes, signMethod);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    public static String signRequest(CNSecurityGuardParam securityGuardParam, String authCode) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.signRequest(securityGuardParam, authCode);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }

    /**
     * encryptType is passed straight through, and this adapter gives it no meaning of its own.
     */
    public static String staticSafeEncrypt(int encryptType, String data, String appChannel, String appSecret) {
        SecurityStorageService service = ServiceFactory.getService(SecurityStorageService.class);
        if (service != null) {
            return service.staticSafeEncrypt(encryptType, data, appChannel, appSecret);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        return "";
    }
}
