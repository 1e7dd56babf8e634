/*
 * A single mutable static field; it stays null until some code assigns it.
 */
package com.milavan.cnloginsdk.customer.x.config;

/**
 * 老登录SDK的接入配置：登录请求所用的MTOP实例。
 */
public class Config {
    public static String cnMtopInstanceId;
}
