/*
 * Hook given a list position, a reusable view and its parent; returns nothing.
 */
package com.milavan.cnloginsdk.network.callback;

import android.view.View;
import android.view.ViewGroup;

public interface CustomItemView {
    void getView(int position, View convertView, ViewGroup parent);
}
