/*
 * Holds the reply to the non-forced token call. getData returns the stored data typed as the
 * matching data class, or null before setData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 菜鸟-获取子账号cnTokenApi 返回
 */
public class MtopMilavanCnmemberUcctokenResponse extends BaseOutDo {

    private MtopMilavanCnmemberUcctokenResponseData data;

    @Override
    public MtopMilavanCnmemberUcctokenResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberUcctokenResponseData data) {
        this.data = data;
    }

}
