// Stand-in for the AliUser login SDK's bottom menu: a dialog fragment listing menu items, with a cancel entry.
package com.ali.user.mobile.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuFragment extends DialogFragment {
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public void setMenuItems(List<MenuItem> items) {
        menuItems = items;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = new String[menuItems.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = menuItems.get(i).getText();
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(texts, (dialog, which) -> {
                    MenuItem item = menuItems.get(which);
                    if (item.getMenuItemOnClickListener() != null) {
                        item.getMenuItemOnClickListener().onClickMenuItem(null, item);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelClick())
                .create();
    }

    public void onCancelClick() {
        dismissAllowingStateLoss();
    }
}
