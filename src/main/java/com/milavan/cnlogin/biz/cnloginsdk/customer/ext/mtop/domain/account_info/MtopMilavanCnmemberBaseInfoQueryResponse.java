/*
 * Typed response wrapper for the cnmember base-info query. getData() returns the raw data type and
 * stays null until setData is called.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberBaseInfoQueryResponse extends BaseOutDo {

    private MtopMilavanCnmemberBaseInfoQueryResponseData data;

    @Override
    public MtopMilavanCnmemberBaseInfoQueryResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberBaseInfoQueryResponseData data) {
        this.data = data;
    }
}
