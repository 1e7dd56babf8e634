/*
 * The owning dialog is closed before onClickMenuItem runs. Because the dismiss allows state loss,
 * it does not throw after the host has saved its state. A null menu skips the dismiss and still
 * runs the handler.
 */
package com.milavan.cnlogin.biz.common.widget.menu;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Click on a menu entry: closes the menu, then runs onClickMenuItem.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final DialogFragment menu;
    private final MenuItem item;

    public MenuItemOnClickListener(DialogFragment menu, MenuItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (menu != null) {
            menu.dismissAllowingStateLoss();
        }
        onClickMenuItem(v, item);
    }

    public abstract void onClickMenuItem(View itemView, MenuItem item);
}
