package com.milavan.cnlogin.biz.login.viewer;

import com.milavan.cnlogin.biz.common.model.RegionInfo;

/**
 * Holds the region the user picked for a mobile number.
 */
public interface IRegionCountryCode {

    RegionInfo getRegionInfo();
}
