// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: one page, made from its start parameters (url, options).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Page {
    private final Bundle params;

    public H5Page(Bundle params) {
        this.params = params;
    }

    public String getUrl() {
        return params.getString("url");
    }

    public Bundle getParams() {
        return params;
    }
}
