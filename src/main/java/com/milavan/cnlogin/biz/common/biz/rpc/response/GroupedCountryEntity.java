package com.milavan.cnlogin.biz.common.biz.rpc.response;

import java.util.List;

/**
 * The countries of one index letter.
 */
public class GroupedCountryEntity {
    public String index;
    public List<CountryEntity> countryCodeList;
}
