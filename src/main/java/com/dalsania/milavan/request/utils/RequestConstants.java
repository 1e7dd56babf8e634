package com.dalsania.milavan.request.utils;

public class RequestConstants {


    public static final String MTOP_STAT = "MTOP_STAT";
    public static final String MTOP_REQUEST = "MTOP_REQUEST";

    public static final String EVENT_FAIL = "FAILED";
    public static final String EVENT_SUCCESS = "NODE_EVENT_SUCCESS_CODE";
}
