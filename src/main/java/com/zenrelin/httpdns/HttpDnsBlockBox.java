/*
 * Produces a 32-character checksum for HTTP DNS requests from a security signing component, using
 * an Android Context stored once through setBlackContext. That context is passed to the security
 * manager lookup in getCheckSum, so it should be set before checksums are requested.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class HttpDnsBlockBox {
    /**
     * Static and kept for the life of the process; a non-null value, once set, is never replaced
     * by later setBlackContext calls.
     */
    private static volatile Context context = null;
    private final ReadWriteLock lock;

    private HttpDnsBlockBox() {
        lock = new ReentrantReadWriteLock();
    }

    private static class Singleton {
        static HttpDnsBlockBox instance = new HttpDnsBlockBox();
    }

    public static HttpDnsBlockBox getInstance() {
        return Singleton.instance;
    }

    public void setBlackContext(Context cont) {
        lock.writeLock().lock();
        if (context == null) {
            context = cont;
        }
        lock.writeLock().unlock();
    }

    /**
     * Signs data with the app key "HTTPDNS" and request type 0, then keeps the first 32
     * characters, so a 40-character signature yields its first 32. It returns "" when the manager,
     * component or data is missing, when the signature is null, or when the signature is shorter
     * than 32 characters.
     */
    public String getCheckSum(String data) {
        String checkSum = "";
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
        if (sgMgr != null && data != null) {
            ISecureSignatureComponent ssignComp = sgMgr.getSecureSignatureComp();
            if (ssignComp != null) {
                SecurityGuardParamContext sgp = new SecurityGuardParamContext();
                sgp.appKey = "HTTPDNS";
                sgp.paramMap.put("INPUT", data);
                sgp.requestType = 0;
                String signature = ssignComp.signRequest(sgp);
                if (signature == null) {
                    HttpDnsLog.Loge("httpdns", "#####################ssStr=null");
                    return checkSum;
                }
                HttpDnsLog.Logd("httpdns", "#######################black mc=" + signature);
                if (signature.length() >= 32) {
                    checkSum = signature.substring(0, 32);
                }
            }
        } else {
            if (sgMgr == null) {
                HttpDnsLog.Loge("httpdns", "#######################sgMgr:null");
            } else {
                HttpDnsLog.Loge("httpdns", "#######################data:null");
            }
        }
        return checkSum;
    }
}
