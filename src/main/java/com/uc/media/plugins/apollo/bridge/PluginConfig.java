/*
 * Builds a plugin configuration from a semicolon-separated spec string. parse splits the spec into
 * "key: value" entries, fills the known fields and gathers "options" entries into a map. When no
 * native library directory was given, it takes one from the Context. toString rebuilds a readable
 * form from the kept spec text and the factory class.
 */
package com.uc.media.plugins.apollo.bridge;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PluginConfig {
    public String dexPath;
    public String factoryClass;
    public Map<String, String> options;
    /**
     * Holds the raw input, or "" when the input was null or blank; the parsed fields are never
     * written back into it.
     */
    public final String spec;
    public String soDir;

    private PluginConfig(String spec) {
        this.spec = spec;
    }

    @Override
    public final String toString() {
        // The factory class is prepended only when the spec text does not already contain it. For
        // example, spec "dex_path: x" with factory class "a.B" gives "factory_class: a.B;
        // dex_path: x".
        if (!isBlank(this.factoryClass)) {
            if (isBlank(this.spec) || !this.spec.contains(this.factoryClass)) {
                return "factory_class: " + this.factoryClass + "; " + this.spec;
            }
            return this.spec;
        }
        return this.spec;
    }

    /* Parses a spec of "key: value" entries separated by ';'; "options" entries hold "name=value". */
    public static PluginConfig parse(Context context, String spec) {
        PluginConfig pluginConfig = new PluginConfig(isBlank(spec) ? "" : spec);
        if (!isBlank(spec)) {
            String[] entries = spec.split(";");
            if (entries != null && entries.length != 0) {
                for (String entry : entries) {
                    String trimmedEntry = entry.trim();
                    if (!isBlank(trimmedEntry)) {
                        // Only the first ':' splits key from value, so values may contain colons.
                        // Entries without a colon, with a blank side or with an unknown key are
                        // skipped, and a repeated key keeps its last value.
                        int colonIndex = trimmedEntry.indexOf(':');
                        if (colonIndex != -1) {
                            String key = trimmedEntry.substring(0, colonIndex).trim();
                            String value = trimmedEntry.substring(colonIndex + 1).trim();
                            if (!isBlank(key) && !isBlank(value)) {
                                if (key.equals("factory_class")) {
                                    pluginConfig.factoryClass = value;
                                } else if (key.equals("dex_path")) {
                                    pluginConfig.dexPath = value;
                                } else if (key.equals("so_dir")) {
                                    pluginConfig.soDir = value;
                                } else if (key.equals("options")) {
                                    // Each options entry holds one pair split at its first '=', so
                                    // "options: a=1" stores a -> 1. The map stays null until a
                                    // valid pair appears.
                                    int equalsIndex = value.indexOf('=');
                                    if (equalsIndex != -1) {
                                        String optionName = value.substring(0, equalsIndex).trim();
                                        String optionValue = value.substring(equalsIndex + 1).trim();
                                        if (!isBlank(optionName) && !isBlank(optionValue)) {
                                            if (pluginConfig.options == null) {
                                                pluginConfig.options = new HashMap<>();
                                            }
                                            pluginConfig.options.put(optionName, optionValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The Context is read only here, when so_dir was missing or blank. Either way the
        // directory ends with a separator afterwards, so file names can be appended directly.
        if (isBlank(pluginConfig.soDir)) {
            pluginConfig.soDir = context.getApplicationInfo().nativeLibraryDir;
        }
        if (!pluginConfig.soDir.endsWith(File.separator)) {
            pluginConfig.soDir += File.separator;
        }
        return pluginConfig;
    }

    private static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
