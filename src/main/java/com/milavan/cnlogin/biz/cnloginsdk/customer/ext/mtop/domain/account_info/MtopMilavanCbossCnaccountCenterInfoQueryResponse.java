/*
 * Typed response wrapper for the cboss account base-info query.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCbossCnaccountCenterInfoQueryResponse extends BaseOutDo {

    private MtopMilavanCbossCnaccountCenterInfoQueryResponseData data;

    /**
     * Narrows BaseOutDo.getData() to this query's data type. It returns null until setData has
     * been called.
     */
    @Override
    public MtopMilavanCbossCnaccountCenterInfoQueryResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCbossCnaccountCenterInfoQueryResponseData data) {
        this.data = data;
    }
}
