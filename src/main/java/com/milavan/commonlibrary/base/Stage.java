/*
 * Names the backend environment and maps a name to it.
 */
package com.milavan.commonlibrary.base;

/**
 * 应用所连接的后台环境：日常（测试）、预发、线上。
 */
public enum Stage {
    TEST("日常"),
    PRE("预发"),
    ONLINE("线上");

    private final String value;

    Stage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 按中文名或枚举名取环境，不认识的名字取线上。
     */
    public static Stage get(String name) {
        for (Stage stage : values()) {
            // Matches the label exactly or the enum name ignoring case: "pre" gives PRE, while
            // null or an unknown name falls through to ONLINE.
            if (stage.value.equals(name) || stage.name().equalsIgnoreCase(name)) {
                return stage;
            }
        }
        return ONLINE;
    }
}
