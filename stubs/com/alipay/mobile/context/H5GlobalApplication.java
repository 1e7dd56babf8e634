// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: holds the application.
package com.alipay.mobile.context;

import android.app.Application;

public class H5GlobalApplication {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
