/*
 * Static, process-wide switches with no locking. The name-revision flag starts false, the
 * name-correction rule starts as "full info present", and the seize-mobile logout callback starts
 * unset. The SDK version string is a fixed constant.
 */
package com.milavan.cnloginsdk.config;

import com.milavan.cnloginsdk.network.callback.SeizeMobileLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;

/** Switches of the old login SDK that the server or the app set at run time. */
public class CnMemberConfig {
    private static final String SDK_VERSION = "2.3.7.5";

    private static boolean enableReviseName;
    private static SeizeMobileLogoutCallback seizeMobileLogoutCallback;
    /**
     * The default rule allows correction for any non-null full info, whatever it holds.
     */
    private static CorrectNameCondition correctNameCondition = new CorrectNameCondition() {
        @Override
        public boolean canCorrectName(CnFullInfo cnFullInfo) {
            return cnFullInfo != null;
        }
    };

    /** Decides whether the user is offered the name correction. */
    public interface CorrectNameCondition {
        boolean canCorrectName(CnFullInfo cnFullInfo);
    }

    public static String getCnLoginSdkVersionNumber() {
        return SDK_VERSION;
    }

    public static boolean isEnableReviseName() {
        return enableReviseName;
    }

    public static void setEnableReviseName(boolean enable) {
        enableReviseName = enable;
    }

    public static CorrectNameCondition getCorrectNameCondition() {
        return correctNameCondition;
    }

    public static void setCorrectNameCondition(CorrectNameCondition condition) {
        // A null condition is ignored, so the rule can be replaced but never removed, and the
        // default applies until the first non-null set.
        if (condition != null) {
            correctNameCondition = condition;
        }
    }

    public static SeizeMobileLogoutCallback getSeizeMobileLogoutCallback() {
        return seizeMobileLogoutCallback;
    }

    public static void setSeizeMobileLogoutCallback(SeizeMobileLogoutCallback callback) {
        seizeMobileLogoutCallback = callback;
    }

    /**
     * This has the same effect as setting null.
     */
    public static void clearSeizeMobileLogoutCallback() {
        seizeMobileLogoutCallback = null;
    }
}
