/*
 * Response wrapper for getSsoProperties; its data holds the HTTPS flag, the token lifetime, the
 * whitelist version and the signatures, and getData returns that data typed.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginSsoGetSsoPropertiesResponse extends BaseOutDo {
    private ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data;

    @Override
    public ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data) {
        this.data = data;
    }
}
