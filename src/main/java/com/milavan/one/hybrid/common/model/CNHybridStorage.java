package com.milavan.one.hybrid.common.model;

import com.milavan.one.hybrid.common.base.BaseHybridModel;

/**
 * A stored value as the storage module hands it to a page.
 */
public class CNHybridStorage extends BaseHybridModel {

    public Object value;

    public CNHybridStorage() {
    }

    public CNHybridStorage(Object value) {
        this.value = value;
    }
}
