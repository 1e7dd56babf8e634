// Stand-in for the AliUser login SDK's file helper: the device id it keeps.
package com.ali.user.mobile.utils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class FileUtil {
    public static String getEaDeviceId() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }
}
