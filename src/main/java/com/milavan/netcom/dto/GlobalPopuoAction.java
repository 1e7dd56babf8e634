/*
 * A serializable bean with a getter and setter for each field. Until set, name is null and value
 * is 0.
 */
package com.milavan.netcom.dto;

import java.io.Serializable;

/**
 * 全局弹窗上的一个按钮：显示的名字和点击后回传的值。
 */
public class GlobalPopuoAction implements Serializable {

    private String name;

    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
