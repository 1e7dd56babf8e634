/*
 * Request model that asks for product information by product code.
 */
package com.milavan.wenger_init.model.request;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.product.getproductinfo")
public class GetProductInfoRequest implements IMTOPDataObject {
    /**
     * This value can be set only through the constructor; the class has no setter or getter.
     */
    private String productCode;

    public GetProductInfoRequest(String productCode) {
        this.productCode = productCode;
    }
}
