package com.milavan.cnlogin.base.service.session;

import java.io.Serializable;

/**
 * Tip the server may send with a successful login.
 */
public class SuccessTip implements Serializable {
    public String title;
    public String content;
}
