/*
 * The items must be set before the dialog is created, because onCreateDialog builds the list view
 * from them once.
 */
package com.milavan.cnlogin.biz.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.milavan.cnlogin.biz.common.widget.menu.MenuItem;
import com.milavan.cnlogin.biz.common.widget.menu.MenuItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sheet listing its items.
 */
public class BottomMenuFragment extends DialogFragment {

    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        // Null becomes an empty list, so the adapter always gets a list.
        this.menuItems = menuItems == null ? new ArrayList<MenuItem>() : menuItems;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        ListView listView = new ListView(getActivity());
        // The adapter gets the list held at this moment; a list set later replaces only the field,
        // not this adapter's list.
        listView.setAdapter(new MenuItemAdapter(getActivity(), menuItems));
        dialog.setContentView(listView);
        return dialog;
    }
}
