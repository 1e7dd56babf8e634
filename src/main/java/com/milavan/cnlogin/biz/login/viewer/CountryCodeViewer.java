package com.milavan.cnlogin.biz.login.viewer;

import com.milavan.cnlogin.biz.common.model.RegionInfo;

/**
 * A screen that shows the chosen country or region code.
 */
public interface CountryCodeViewer {

    void onUpdateRegionInfo(RegionInfo regionInfo);
}
