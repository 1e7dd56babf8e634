/*
 * Supplies the per-API settings that CommonRequest reads when it builds and starts an MTOP call.
 */
package com.milavan.netcom.request;

public interface IParamsSetter {
    String getApiName();
    String getApiVersion();
    boolean getNeedEcode();
    boolean getNeedSession();
    Class<?> getResponseClazz();
}
