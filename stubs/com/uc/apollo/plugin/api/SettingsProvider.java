// Stand-in for the UC Apollo media player plugin API: the host settings the player reads, with the caller's default.
package com.uc.apollo.plugin.api;

public interface SettingsProvider {

    int getInt(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    String getString(String key, String defaultValue);
}
