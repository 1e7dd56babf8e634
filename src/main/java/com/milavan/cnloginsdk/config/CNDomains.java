/*
 * A static table of domains per domain language, with only "en" filled.
 */
package com.milavan.cnloginsdk.config;

import java.util.HashMap;
import java.util.Map;

/** Online, prepare and daily domains by domain language. */
public class CNDomains {
    private static final Map<String, String[]> DOMAINS = new HashMap<>();

    static {
        DOMAINS.put("en", new String[]{"region1-live.example", "region1-staging.example", "shared-test.example"});
    }

    public static String[] getDomains(String language) {
        // A null language and an unlisted one both give null.
        return language == null ? null : DOMAINS.get(language);
    }
}
