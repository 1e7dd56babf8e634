/*
 * Result shape with a success flag, an error message and code, and a string result.
 */
package com.milavan.netcom.dto;

public class JSResultDTO {

    public static final int ERR_CODE_PARAMS_EMPTY = 1001;
    public static final int ERR_CODE_PARAMS_EXCEPTION = 1002;

    public boolean success;
    public String errMsg;
    public int errCode;
    public String result;

}
