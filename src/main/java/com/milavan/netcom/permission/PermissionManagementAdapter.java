/*
 * Binds BeanPermission rows to an item layout: the permission name, its description and a status
 * label derived from the access code. mItems and mOnItemClickListener come from the base adapter;
 * the activity fills them through setItems and setOnItemClickListener.
 */
package com.milavan.netcom.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.netcom.adapter.BaseCommonRecyclerViewAdapter;
import com.milavan.station.netcom.R;

public class PermissionManagementAdapter extends BaseCommonRecyclerViewAdapter<BeanPermission> {

    private final LayoutInflater mLayoutInflater;

    public PermissionManagementAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.item_netcom_permission_management, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BeanPermission item = mItems.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.mTvPermission.setText(item.permission);
        itemHolder.mTvDesc.setText(item.desc);

        String value;
        // 0 shows always allowed and 3 shows allowed while in use. Every other value, including 1,
        // shows forbidden. For example, denied camera access gives 1, which shows "禁止".
        switch (item.access) {
            case 0:
                value = "总是允许";
                break;
            case 3:
                value = "使用期间允许";
                break;
            default:
                value = "禁止";
                break;
        }

        itemHolder.mTvAccess.setText(value);

        // The click listener is attached only if one was set before binding. The position is
        // captured at bind time.
        if (mOnItemClickListener != null) {
            itemHolder.itemView.setOnClickListener(v -> {
                mOnItemClickListener.onItemClick(v, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never runs before items are set.
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Caches the three text views so binding does not repeat findViewById.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPermission;
        TextView mTvAccess;
        TextView mTvDesc;

        public ItemViewHolder(View root) {
            super(root);

            mTvPermission = root.findViewById(R.id.tv_permission);
            mTvAccess = root.findViewById(R.id.tv_access);
            mTvDesc = root.findViewById(R.id.tv_desc);
        }

    }
}
