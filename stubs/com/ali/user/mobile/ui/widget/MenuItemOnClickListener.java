// Stand-in for the AliUser login SDK's bottom menu click handler.
package com.ali.user.mobile.ui.widget;

import android.view.View;

public abstract class MenuItemOnClickListener {
    protected final BottomMenuFragment menu;
    protected final MenuItem item;

    public MenuItemOnClickListener(BottomMenuFragment menu, MenuItem item) {
        this.menu = menu;
        this.item = item;
    }

    public abstract void onClickMenuItem(View view, MenuItem menuItem);
}
