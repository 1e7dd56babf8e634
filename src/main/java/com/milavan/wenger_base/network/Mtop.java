/*
 * Runtime retention is required because HttpHelper reads this annotation by reflection; apiVersion
 * is "1.0" when omitted.
 */
package com.milavan.wenger_base.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求类对应的MTOP接口名与版本，由HttpHelper读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mtop {
    String apiName();

    String apiVersion() default "1.0";
}
