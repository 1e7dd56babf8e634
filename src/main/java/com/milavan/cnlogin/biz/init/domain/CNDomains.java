/*
 * Maps each domain country to three hostnames, ordered online, pre-release and daily. The three
 * getters read the current country from the data provider and pick index 0, 1 or 2 from its array.
 */
package com.milavan.cnlogin.biz.init.domain;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.entity.CNDomainCountry;

import java.util.HashMap;
import java.util.Map;

/**
 * 各环境域名
 */
public class CNDomains {

    // 各国家/地区对应的域名：线上、预发、日常
    private static Map<CNDomainCountry, String[]> domains = new HashMap<>();

    static {
        // The daily entry here is null, so getDailyDomain returns null for this country, the same
        // result as for an unmapped country.
        domains.put(CNDomainCountry.China_Overseas, new String[]{"region1-live.example", "region1-staging.example", null});
        domains.put(CNDomainCountry.Russia, new String[]{"region2-live.example", "region2-staging.example", "shared-test.example"});
        domains.put(CNDomainCountry.Germany, new String[]{"region3-live.example", "region3-staging.example", "region3-staging.example"});
        domains.put(CNDomainCountry.Singapore, new String[]{"region4-live.example", "region4-staging.example", "shared-test.example"});

    }

    /**
     * 线上域名
     */
    public static String getOnlineDomain() {
        return getEnvironmentDomain(DataProviderFactory.getDataProvider().getDomainCountry(), 0);
    }

    /**
     * 预发域名
     */
    public static String getPreDomain() {
        return getEnvironmentDomain(DataProviderFactory.getDataProvider().getDomainCountry(), 1);
    }

    /**
     * 日常域名
     */
    public static String getDailyDomain() {
        return getEnvironmentDomain(DataProviderFactory.getDataProvider().getDomainCountry(), 2);
    }

    public static String getEnvironmentDomain(CNDomainCountry country, int index) {
        String[] domains = CNDomains.domains.get(country);
        // Example: a country missing from the map gives null, and index 3 on a three-element array
        // also gives null instead of throwing.
        if (domains != null && domains.length > index) {
            return domains[index];
        }

        return null;
    }

}
