/*
 * Mutable entry holder: text and listener sit behind accessors, colour and size are public fields,
 * and each stays unset (null or zero) until assigned.
 */
package com.milavan.cnlogin.biz.common.widget.menu;

/**
 * One entry of a bottom menu: its text, look and click handler.
 */
public class MenuItem {
    private String text;
    public int textColor;
    public float textSize;
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener listener) {
        this.menuItemOnClickListener = listener;
    }
}
