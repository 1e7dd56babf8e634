/*
 * Groups protocol items as a string map, with a title and color.
 */
package com.milavan.cnlogin.biz.common.entity;

import java.util.Map;

public class ProtocolModel {

    public Map<String, String> protocolItems;

    public String protocolTitle;

    public int protocolItemColor;

}
