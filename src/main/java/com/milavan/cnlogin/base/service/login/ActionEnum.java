/*
 * Maps an action string to how a response is handled, matching names case-insensitively and
 * falling back to TOAST.
 */
package com.milavan.cnlogin.base.service.login;

/**
 * 接口返回后的处理动作，无法识别时默认为 TOAST
 */
public enum ActionEnum {
    NONE,TOAST, ALERT, H5, NATIVE;

    public static ActionEnum getEnumOrDefaultAction(String value) {
        // Null and unmatched values both yield TOAST, so NONE is returned only when the value
        // explicitly matches it.
        if (null == value) return TOAST;
        for (ActionEnum e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        return TOAST;
    }
}
