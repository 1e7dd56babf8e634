// Stand-in for the AliUser login SDK's web page parameters.
package com.ali.user.mobile.model;

public class UrlParam {
    public String url;
    public String scene;
    public String token;
    public int site;
    public int requestCode;
    /** "0": the UCC page runs without the login session. */
    public String uccNeedSession;
}
