package com.milavan.cnlogin.biz.common.biz.rpc.response;

import java.util.List;

/**
 * Answer of the country list of the register SDK, grouped by index letter.
 */
public class CountryCodeResponse {
    public List<GroupedCountryEntity> countryCodeList;
}
