// Stand-in for the AliUser login SDK's protocol line: a title and the items (title to page URL) it links.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems;
    public int protocolItemColor;
}
