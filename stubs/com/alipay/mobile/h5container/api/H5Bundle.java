// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: the start parameters of a page.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
