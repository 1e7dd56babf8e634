// Stand-in for the Havana member center's list of saved accounts: one plain row per account (nick, or email, or user id).
package com.taobao.login4android.membercenter.account.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.user.mobile.rpc.login.model.SessionModel;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private final Context context;
    private final List<SessionModel> accounts;

    public AccountAdapter(Context context, List<SessionModel> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public SessionModel getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        SessionModel account = accounts.get(position);
        String name = account.nick != null ? account.nick : account.email != null ? account.email : account.userId;
        row.setText(name);
        // the account logged in now stands out in bold
        row.setTypeface(null, AccountHelper.isCurrentLoginUser(account) ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
