// Stand-in for the WindVane web container SDK: its entry point (init, environment, log switch).
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;

/** Keeps what the app hands to the container at start; the web views and plugins read it back. */
public class WindVaneSDK {

    private static volatile boolean sLogOpen;
    private static volatile EnvEnum sEnvMode = EnvEnum.ONLINE;
    private static volatile Context sContext;
    private static volatile WVAppParams sAppParams;

    public static void openLog(boolean open) {
        sLogOpen = open;
    }

    public static void setEnvMode(EnvEnum envMode) {
        sEnvMode = envMode;
    }

    public static void init(Context context, WVAppParams params) {
        sContext = context == null ? null : context.getApplicationContext();
        if (sContext == null) {
            sContext = context;
        }
        sAppParams = params;
    }

    /** Whether the container writes its debug log. */
    public static boolean isLogOpen() {
        return sLogOpen;
    }

    /** The environment last set with setEnvMode (ONLINE until then). */
    public static EnvEnum getEnvMode() {
        return sEnvMode;
    }

    /** The application context given to init, or null before init. */
    public static Context getContext() {
        return sContext;
    }

    /** The params given to init, or null before init. */
    public static WVAppParams getAppParams() {
        return sAppParams;
    }

    /**
     * The given system user agent with the container's part added: app tag and version from the
     * init params, and the WindVane version.
     */
    public static String userAgent(String systemUserAgent) {
        WVAppParams params = sAppParams;
        String tag = params != null && params.appTag != null ? params.appTag : "";
        String version = params != null && params.appVersion != null ? params.appVersion : "";
        String suffix = "AliApp(" + tag + "/" + version + ") WindVane/6.4.0";
        if (systemUserAgent == null || systemUserAgent.isEmpty()) {
            return suffix;
        }
        return systemUserAgent.contains("WindVane/") ? systemUserAgent : systemUserAgent + " " + suffix;
    }
}
