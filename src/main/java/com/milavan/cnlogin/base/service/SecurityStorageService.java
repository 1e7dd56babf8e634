/*
 * Secure storage and signing, set up through init with a Context. It saves, removes and signs with
 * tokens; keeps plain key and value strings through put, get and remove; signs requests; builds
 * security body data; and encrypts strings. generateUmidToken delivers its string through a
 * DataCallback instead of returning it.
 */
package com.milavan.cnlogin.base.service;

import android.content.Context;

import com.milavan.cnlogin.base.basic.DataCallback;
import com.milavan.cnlogin.base.service.security.entity.CNSecurityGuardParam;

import java.util.HashMap;

public interface SecurityStorageService {

    void init(Context context);

    /**
     * The data to sign is passed as raw bytes, and type selects among modes that this interface
     * does not define.
     */
    String signWithToken(String token, byte[] params, int type);

    boolean saveToken(String key, String token, String type, int authCode);

    void removeToken(String key);

    void put(String key, String value);

    String get(String key);

    void remove(String key);

    void generateUmidToken(DataCallback<String> cb);

    String getAppKey(int index);

    String signRequest(CNSecurityGuardParam param, String key);

    String getSecurityBodyDataEx(String body, String filterData, String secLevel, HashMap<String, String> inputHashMap, int authCode, int outSize);

    String staticSafeEncrypt(int type, String bodyData, String id, String key);
}
