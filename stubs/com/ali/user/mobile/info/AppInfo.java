// Stand-in for the AliUser login SDK's app info: the device's utdid.
package com.ali.user.mobile.info;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUtdid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }
}
