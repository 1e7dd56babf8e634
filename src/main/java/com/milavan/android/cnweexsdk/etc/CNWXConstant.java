package com.milavan.android.cnweexsdk.etc;

public class CNWXConstant {
    /** Result code of a successful hybrid call. */
    public static final String WEEX_HY_SUCCESS = "HY_SUCCESS";
}
