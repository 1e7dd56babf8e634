package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

/** The account name and logo URL shown for a shared token. */
public class ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData {
    public String accountName;
    public String logo;
}
