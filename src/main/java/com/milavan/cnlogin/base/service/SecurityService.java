/*
 * Security helpers that start with a Context-based init, which may throw NoClassDefFoundError. The
 * other methods take and return strings for encryption, decryption and body data, and setNick
 * returns a boolean.
 */
package com.milavan.cnlogin.base.service;

import android.content.Context;
import android.support.annotation.NonNull;

public interface SecurityService {

    void init(Context context) throws NoClassDefFoundError;

    String getEncryptedDevAndEnvInfo(int devEnvFlag, String seed);

    String getSecurityBodyData(@NonNull String bodyData, @NonNull String key);

    String dynamicEncryptDDp(String data);

    String dynamicDecryptDDp(String data);

    String dynamicDecrypt(String data);

    boolean setNick(String nick);
}
