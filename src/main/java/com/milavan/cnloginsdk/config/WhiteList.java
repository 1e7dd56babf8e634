package com.milavan.cnloginsdk.config;

/** Whether an API goes to the domains of the chosen domain language. */
public class WhiteList {
    public static boolean isInterantion(String language, String apiName) {
        return apiName != null && CNDomains.getDomains(language) != null;
    }
}
