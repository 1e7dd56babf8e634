// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: finds a framework service by its interface name.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.H5Service;

public class H5Utils {
    private static final H5Service H5_SERVICE = new H5Service();

    public static Object findServiceByInterface(String name) {
        return H5Service.class.getName().equals(name) ? H5_SERVICE : null;
    }
}
