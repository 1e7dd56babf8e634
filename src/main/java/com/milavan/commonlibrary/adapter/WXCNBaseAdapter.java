/*
 * Base list adapter that adds one status row after the items: a loading row while more pages
 * remain, an error row after a failure, or an optional footer once the list has ended. getCount
 * and getItemType work out the rows from mIsEnd, mIsError, mIsListCached and mNeedFooter. getView
 * builds a view for each row type and asks subclasses only for item rows. Binding the loading row
 * calls onLoadNewPage, and the caller sends the page back through bindData. In cached mode the
 * status row moves to position 0 and every item moves down by one.
 */
package com.milavan.commonlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.fragment.callback.IAdapterCallback;
import com.milavan.commonlibrary.fragment.callback.LoadingErrorView;

import java.util.ArrayList;
import java.util.List;

public abstract class WXCNBaseAdapter<T> extends BaseAdapter {
    /**
     * just one place to define those constants
     */
    public final static int LOADING_ID = 0x00000000;
    public final static int FOOTER_ID = 0x00000100;
    public final static int ITEM_ID = 0x00000010;
    public static final int ERROR_ID = 0x00100000;
    /**
     * Sentinel tags set on status views. getLoadingView and getFailedView compare a convertView's
     * tag against them by identity, so a recycled item view is never reused as a status row.
     */
    public static final Object LOADING = new Object();
    public static final Object ERROR = new Object();
    protected boolean mIsEnd = false;
    protected List<T> mList = new ArrayList<T>();
    protected boolean mIsError = false;
    protected Context mContext;
    protected IAdapterCallback mListener;
    protected boolean mIsListCached = false;
    private boolean mOnlyOnePage = false;
    private boolean mNeedFooter;

    public WXCNBaseAdapter(Context context) {
        mContext = context;
    }

    public WXCNBaseAdapter(Context context, IAdapterCallback listener) {
        mContext = context;
        mListener = listener;
    }

    public WXCNBaseAdapter(Context context, IAdapterCallback listener, boolean onlyOnePageDate) {
        mContext = context;
        mListener = listener;
        mOnlyOnePage = onlyOnePageDate;
    }

    @Override
    public int getCount() {
        // One extra status row is counted when an error is pending, more pages remain, cached mode
        // is on, or the list has ended and a footer is wanted. Example: 3 items, not ended and no
        // error gives 4 rows, the last being the loading row. With 3 items, ended and no footer,
        // the count is 3.
        int count = (ismIsError() || !ismIsEnd() || mIsListCached || ismIsEnd() && mNeedFooter) ? 1 : 0;
        if (mList == null) {
            return count;
        }
        return mList.size() + count;
    }

    public boolean ismIsEnd() {
        return mIsEnd;
    }

    public boolean ismIsError() {
        return mIsError;
    }

    /**
     * get item count in list,exclude END files
     *
     * @return
     */
    public int getListCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mIsListCached) {
            // Position 0 is the status row, so positions 1 to size map to items 0 to size-1. Row 0
            // and positions past the items yield null.
            if (position > 0 && position < mList.size() + 1) {
                return mList.get(position - 1);
            }
        } else {
            if (position < mList.size()) {
                return mList.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Outside cached mode the checks run in order: item, error, loading, footer. An error
     * therefore takes the place of the loading row. Example with 2 items, not ended: positions 0
     * and 1 are ITEM_ID, and position 2 is LOADING_ID, or ERROR_ID if mIsError is set. A position
     * matching no case gives -1.
     */
    public int getItemType(int position) {
        if (mIsListCached) {
            if (position == 0) {
                return ismIsError() ? ERROR_ID : LOADING_ID;
            }
            if (position < mList.size() + 1) {
                return ITEM_ID;
            }
        } else {
            if (position < mList.size()) {
                return ITEM_ID;
            } else if (ismIsError()) {
                return ERROR_ID;
            } else if (!ismIsEnd()) {
                return LOADING_ID;
            } else if (ismIsEnd() && mNeedFooter) {
                return FOOTER_ID;
            }
        }
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemType(position);
        switch (type) {
            case LOADING_ID:
                // The next page is requested each time this row is bound, including rebinding
                // while scrolling. mListener must be set for any adapter that can show this row.
                mListener.onLoadNewPage();
                return getLoadingView(parent, convertView);
            case ERROR_ID:
                return getFailedView(mContext.getResources().getString(R.string.list_error), new LoadingErrorView.LoadRetry() {

                    @Override
                    public void loadRetry(View v) {
                        retry();
                    }
                }, parent, convertView);
            case FOOTER_ID:
                return getFooterView(parent);
            case ITEM_ID:
                return onBindItemViewHolder(position, convertView, parent);
            default:
                break;
        }
        return null;
    }

    protected abstract View onBindItemViewHolder(int position, View convertView, ViewGroup parent);

    /**
     * A replace (append false) in cached mode first leaves cached mode and clears the end and
     * error flags. Null data leaves the list unchanged but still refreshes the view.
     */
    public void bindData(List<T> data, boolean append) {
        if ((!append) && (mIsListCached)) {
            resetAdapterStatus();
        }
        if (data != null) {
            if (!append) {
                mList.clear();
            }
            mList.addAll(data);
        }
        if (mOnlyOnePage) {
            mIsEnd = true;
        }
        notifyDataSetChanged();
    }

    public void retry() {
        mIsError = false;
        notifyDataSetChanged();
    }

    /**
     * Does nothing unless isBindData is true. Otherwise it empties the list and reopens paging, so
     * the next render shows only the loading row, which asks for a page.
     */
    public void reset(boolean isBindData) {
        if (isBindData) {
            mList.clear();
            mIsError = false;
            mIsEnd = false;
            notifyDataSetChanged();
        }
    }

    /**
     * setIsEnd, setIsError and setmIsListCached do not refresh the view. The change shows at the
     * next bindData, retry or notifyDataSetChanged.
     */
    public void setIsEnd(boolean isEnd) {
        mIsEnd = isEnd;
    }

    public void setIsError(boolean isError) {
        mIsError = isError;
    }

    public void setmIsListCached(boolean mIsListCached) {
        this.mIsListCached = mIsListCached;
    }

    protected View getLoadingView(ViewGroup parent, View convertView) {
        View view = null;
        if (convertView != null && convertView.getTag() == LOADING) {
            view = convertView;
        }
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.libs_loading_item, parent, false);
            view.setTag(LOADING);
        }
        return view;
    }

    /**
     * 更新FailedView的内容，处理recycle事件
     *
     * @param errorTitle
     * @param callback
     * @param parent
     * @param convertView
     * @return
     */
    protected View getFailedView(String errorTitle, LoadingErrorView.LoadRetry callback, ViewGroup parent, View convertView) {
        View view = null;
        if (convertView != null && convertView.getTag() == ERROR) {
            view = convertView;
        }
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.libs_error_item, parent, false);
            view.setTag(ERROR);
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(errorTitle);
        if (!(view instanceof LoadingErrorView)) {
            return null;
        }
        ((LoadingErrorView) view).setCallBack(callback);
        return view;
    }

    /**
     * Has no footer by default. Subclasses that call setNeedFooter(true) override this to supply
     * the footer row.
     */
    protected View getFooterView(ViewGroup parent) {
        return null;
    }

    public void setNeedFooter(boolean isNeed) {
        this.mNeedFooter = isNeed;
    }

    private void resetAdapterStatus() {
        mIsEnd = false;
        mIsError = false;
        mIsListCached = false;
    }
}
