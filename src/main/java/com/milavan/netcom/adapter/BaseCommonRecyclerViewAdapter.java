/*
 * Keeps one list and one optional click listener for subclasses to use. setItems replaces or
 * appends, then always redraws the whole list. Subclasses create and bind the rows and decide when
 * the listener fires.
 */
package com.milavan.netcom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：保存数据和条目点击监听，子类负责创建和绑定条目。
 */
public abstract class BaseCommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mItems = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public BaseCommonRecyclerViewAdapter(Context context) {
    }

    /**
     * @param refresh true：替换原有数据；false：追加到末尾
     */
    public void setItems(List<T> items, boolean refresh) {
        // Clearing comes before the null check, so setItems(null, true) leaves the list empty and
        // setItems(null, false) leaves it unchanged.
        if (refresh) {
            mItems.clear();
        }
        if (items != null) {
            mItems.addAll(items);
        }
        // Redraws everything even when nothing was added, for example after appending null.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
