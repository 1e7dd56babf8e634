/*
 * Lists CnAccountsInfo entries as single-choice rows; each row's check mark mirrors the entry's
 * getSeleted value.
 */
package com.milavan.cnloginsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo;

import java.util.List;

/** The accounts to choose from during an account upgrade, one checkable row each. */
public class MultiAccountAdapter extends BaseAdapter {
    private final Context context;
    private final List<CnAccountsInfo> accounts;

    public MultiAccountAdapter(Context context, List<CnAccountsInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public CnAccountsInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the root of the built-in single-choice layout being a
        // CheckedTextView, so recycled rows must come from this adapter.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        CnAccountsInfo info = getItem(position);
        // Name and mobile are joined by two spaces, so "Li" and "123" give "Li  123"; a null part
        // shows as the text null.
        row.setText(info.getName() + "  " + info.getMobile());
        // Set on every call so that a reused row drops its old mark; a null getSeleted counts as
        // unchecked.
        row.setChecked(Boolean.TRUE.equals(info.getSeleted()));
        return row;
    }
}
