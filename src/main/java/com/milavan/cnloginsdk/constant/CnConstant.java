package com.milavan.cnloginsdk.constant;

/** Constants of the old login SDK's JS bridge. */
public class CnConstant {
    /** The full-info API that the page asks for through getSessionInfo. */
    public static final String API_NAME = "mtop.milavan.cnmember.fullinfo.get";
}
