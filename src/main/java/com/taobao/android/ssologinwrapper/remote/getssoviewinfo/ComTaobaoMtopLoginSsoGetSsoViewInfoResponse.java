/*
 * Response wrapper for getSsoViewInfo; its data field holds the account name and logo, and getData
 * returns that data with its own type.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginSsoGetSsoViewInfoResponse extends BaseOutDo {
    private ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData data;

    @Override
    public ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData data) {
        this.data = data;
    }
}
