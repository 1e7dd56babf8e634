/*
 * Data object for the product-info response, holding only the product key behind a getter and
 * setter pair.
 */
package com.milavan.wenger_init.model.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetProductInfoResponse implements IMTOPDataObject {
    private String productKey;      // 云端产品标识

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
