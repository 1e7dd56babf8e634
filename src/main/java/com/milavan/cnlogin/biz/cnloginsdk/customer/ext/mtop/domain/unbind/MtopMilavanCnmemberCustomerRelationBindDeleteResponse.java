/*
 * Holds the unbind reply. getData returns the stored data typed as the unbind data class rather
 * than BaseOutDo's type, or null before setData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.unbind;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerRelationBindDeleteResponse extends BaseOutDo {

    private MtopMilavanCnmemberCustomerRelationBindDeleteResponseData data;

    @Override
    public MtopMilavanCnmemberCustomerRelationBindDeleteResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberCustomerRelationBindDeleteResponseData data) {
        this.data = data;
    }
}
