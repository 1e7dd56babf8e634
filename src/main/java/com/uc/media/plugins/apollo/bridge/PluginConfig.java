package com.uc.media.plugins.apollo.bridge;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PluginConfig {
    public String dexPath;
    public String factoryClass;
    public Map<String, String> options;
    public final String spec;
    public String soDir;

    private PluginConfig(String str) {
        this.spec = str;
    }

    @Override
    public final String toString() {
        if (!isBlank(this.factoryClass)) {
            if (isBlank(this.spec) || !this.spec.contains(this.factoryClass)) {
                return "factory_class: " + this.factoryClass + "; " + this.spec;
            }
            return this.spec;
        }
        return this.spec;
    }

    /* Parses a spec of "key: value" entries separated by ';'; "options" entries hold "name=value". */
    public static PluginConfig parse(Context context, String str) {
        PluginConfig pluginConfig = new PluginConfig(isBlank(str) ? "" : str);
        if (!isBlank(str)) {
            String[] split = str.split(";");
            if (split != null && split.length != 0) {
                for (String trim : split) {
                    String trim2 = trim.trim();
                    if (!isBlank(trim2)) {
                        int indexOf = trim2.indexOf(':');
                        if (indexOf != -1) {
                            String trim3 = trim2.substring(0, indexOf).trim();
                            String trim4 = trim2.substring(indexOf + 1).trim();
                            if (!isBlank(trim3) && !isBlank(trim4)) {
                                if (trim3.equals("factory_class")) {
                                    pluginConfig.factoryClass = trim4;
                                } else if (trim3.equals("dex_path")) {
                                    pluginConfig.dexPath = trim4;
                                } else if (trim3.equals("so_dir")) {
                                    pluginConfig.soDir = trim4;
                                } else if (trim3.equals("options")) {
                                    int indexOf2 = trim4.indexOf('=');
                                    if (indexOf2 != -1) {
                                        String trim5 = trim4.substring(0, indexOf2).trim();
                                        String trim6 = trim4.substring(indexOf2 + 1).trim();
                                        if (!isBlank(trim5) && !isBlank(trim6)) {
                                            if (pluginConfig.options == null) {
                                                pluginConfig.options = new HashMap<>();
                                            }
                                            pluginConfig.options.put(trim5, trim6);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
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
