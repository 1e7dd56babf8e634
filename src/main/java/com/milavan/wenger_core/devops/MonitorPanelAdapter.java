/*
 * List adapter that binds each MonitorItem's name, code and count into one row layout.
 */
package com.milavan.wenger_core.devops;

import android.content.Context;

import com.milavan.wenger_core.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MonitorPanelAdapter extends CommonAdapter<MonitorItem> {
    public MonitorPanelAdapter(Context context,List<MonitorItem> mData) {
        super(context, R.layout.wenger_core_layout_monitor_item, mData);
    }

    @Override
    protected void convert(ViewHolder holder, MonitorItem data, int position) {
        holder.setText(R.id.name, data.name);
        holder.setText(R.id.code, data.code);
        holder.setText(R.id.count, String.valueOf(data.count));
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setDatas(List<MonitorItem> mDatas){
        this.mDatas=mDatas;
        this.notifyDataSetChanged();
    }
}
