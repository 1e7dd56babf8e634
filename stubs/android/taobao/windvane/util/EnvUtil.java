// Stand-in for the WindVane web container SDK: environment checks (debug build, Chinese locale).
package android.taobao.windvane.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.taobao.windvane.WindVaneSDK;

import java.util.Locale;

/** Environment checks that the container and its pages use. */
public class EnvUtil {

    /** True when the running app is built debuggable. */
    public static boolean isAppDebug() {
        Context context = WindVaneSDK.getContext();
        if (context == null) {
            context = currentApplication();
        }
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when the device language is Chinese. */
    public static boolean isCN() {
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /** The running Application before WindVaneSDK.init has been given one. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Context) app : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
