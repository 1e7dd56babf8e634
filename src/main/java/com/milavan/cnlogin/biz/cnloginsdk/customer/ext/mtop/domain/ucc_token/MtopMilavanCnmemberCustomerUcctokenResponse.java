/*
 * Holds the reply to the forced token call. data is null until setData runs, and getData returns
 * it typed as the forced-token data class instead of BaseOutDo's type.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 菜鸟-强制获取子账号cnTokenApi 返回
 */
public class MtopMilavanCnmemberCustomerUcctokenResponse extends BaseOutDo {

    private MtopMilavanCnmemberCustomerUcctokenResponseData data;

    @Override
    public MtopMilavanCnmemberCustomerUcctokenResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberCustomerUcctokenResponseData data) {
        this.data = data;
    }

}
