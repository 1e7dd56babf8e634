/*
 * Lists CnCompanyInfo entries as single-choice rows that show the enterprise name, with the check
 * mark taken from isSelected. An optional CustomItemView receives each row after that. Which entry
 * is selected is kept in the data, not in the adapter.
 */
package com.milavan.cnloginsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;

import java.util.List;

/** The companies the account can switch to, one checkable row each (the selected one checked). */
public class SwitchCompanyAdapter extends BaseAdapter {
    private final Context context;
    private final List<CnCompanyInfo> companies;
    private final CustomItemView customItemView;

    public SwitchCompanyAdapter(Context context, List<CnCompanyInfo> companies, CustomItemView customItemView) {
        this.context = context;
        this.companies = companies;
        this.customItemView = customItemView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public CnCompanyInfo getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same cast as in MultiAccountAdapter: the built-in single-choice row is a
        // CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        CnCompanyInfo info = getItem(position);
        row.setText(info.getEnterpriseName());
        // Set on every call, so a recycled row never keeps the mark of the entry it showed before.
        row.setChecked(info.isSelected());
        // Runs after the defaults, so the hook can change the text or the check state.
        if (customItemView != null) {
            customItemView.getView(position, row, parent);
        }
        return row;
    }
}
