// Stand-in for the member (OAuth/UCC) login SDK: the parameters of a UCC page.
package com.ali.user.open.ucc.model;

public class UccParams {
    public String site;
    public String sdkVersion;
    public String userToken;
}
