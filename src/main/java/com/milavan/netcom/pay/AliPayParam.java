/*
 * Serializable pair of public strings holding order info and auth info.
 */
package com.milavan.netcom.pay;

import java.io.Serializable;

public class AliPayParam implements Serializable {
    public String orderInfo;
    public String authInfo;
}
