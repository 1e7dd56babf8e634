/*
 * A plain holder for a region's name, code, domain and check pattern, all set in the constructor;
 * RegionInfo.convert turns it into a RegionInfo.
 */
package com.milavan.cnlogin.biz.common.model;

import android.support.annotation.NonNull;

public class RegionInfo2 {
    public String name;
    public String code;
    public String domain;
    public String checkPattern;

    public RegionInfo2(@NonNull String name, @NonNull String code, @NonNull String domain, @NonNull String checkPattern) {
        this.name = name;
        this.code = code;
        this.domain = domain;
        this.checkPattern = checkPattern;
    }
}
