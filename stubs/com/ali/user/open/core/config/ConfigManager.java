// Stand-in for the member (OAuth/UCC) login SDK: its settings (app key indexes, the host's "is logging in" answer).
package com.ali.user.open.core.config;

public class ConfigManager {

    public interface IsLogining {
        boolean isLogining();
    }

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static int appKeyIndex;
    private static int dailyAppKeyIndex;
    private IsLogining isLogining;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void setAppKeyIndex(int index, int dailyIndex) {
        appKeyIndex = index;
        dailyAppKeyIndex = dailyIndex;
    }

    public static int getAppKeyIndex() {
        return appKeyIndex;
    }

    public static int getDailyAppKeyIndex() {
        return dailyAppKeyIndex;
    }

    public void setIsLogining(IsLogining isLogining) {
        this.isLogining = isLogining;
    }

    public boolean isLogining() {
        return isLogining != null && isLogining.isLogining();
    }
}
