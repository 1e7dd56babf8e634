/*
 * Holds shared string codes for tracking chains, nodes and events, covering H5 and Weex loading
 * and the success, failure and cancel outcomes.
 */
package com.milavan.netcom.xone;

public class XoneBizConstant {

    public static final String EVENT_SUCCESS = "NODE_EVENT_SUCCESS_CODE";
    public static final String CHAIN_H5_LOAD = "CHAIN_H5_LOAD";
    public static final String CHAIN_WEEX_LOAD = "CHAIN_WEEX_LOAD";

    public static final String NODE_H5_LOAD = "NODE_H5_LOAD";

    public static final String NODE_WEEX_LOAD = "NODE_WEEX_LOAD";

    public static final String EVENT_FAIL = "FAILED";

    public static final String EVENT_CANCEL ="CANCEL";
}
