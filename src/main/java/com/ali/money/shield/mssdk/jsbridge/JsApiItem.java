package com.ali.money.shield.mssdk.jsbridge;

/**
 * JS API描述接口
 * 
 * 
 */
public abstract class JsApiItem {

    /**
     * 获取该JsApi的名字
     * 
     * @return .JsApi的名字
     */
    public abstract String getApiName();

    /**
     * 获取类名
     * 
     * @return .类名
     */
    public abstract String getClassName();

    /**
     * 获取方法名
     * 
     * @return .方法名
     */
    public abstract String getMethodName();

    /**
     * 业务方自己实现具体的逻辑
     * 
     * @param params .调用该JSAPI时传入的JSON格式的参数
     * @return .返回的值
     */
    public abstract String process(String params);
}
