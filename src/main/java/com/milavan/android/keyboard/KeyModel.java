package com.milavan.android.keyboard;

/**
 * A key's code and label, as KeyboardUtils.digRandomKey deals them out to the number keys.
 */
public class KeyModel {

    private int code;
    private String label;

    public KeyModel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
