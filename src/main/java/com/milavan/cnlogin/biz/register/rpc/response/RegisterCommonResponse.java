package com.milavan.cnlogin.biz.register.rpc.response;

import java.io.Serializable;

/**
 * Answer of a register submit: the token to log in with, or a web page that must finish it.
 */
public class RegisterCommonResponse implements Serializable {
    public String continueLoginToken;
    public String h5Url;
}
