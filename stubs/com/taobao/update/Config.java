// Stand-in for the app-update SDK: the update settings of the app.
package com.taobao.update;

import android.app.Application;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Config {

    /** Class names of activities over which no update dialog is shown. */
    public static Set<String> blackDialogActivity = Collections.synchronizedSet(new LinkedHashSet<String>());

    public final Application application;
    public String group;
    public String appName;
    public String ttid;
    public boolean forceInstallAfaterDownload;

    public Config(Application application) {
        this.application = application;
    }
}
