package com.milavan.commonlibrary.fragment.callback;

import com.milavan.commonlibrary.net.domain.SendRecordListDTO;

import java.util.List;

/**
 * The send-record list screen as its loading logic drives it.
 */
public interface ISentRecordView {
    void pullRefreshComplete();

    void swapData(List<SendRecordListDTO> lists, boolean append);

    void setListEnd(boolean isEnd);

    void setListError(boolean isError);

    void notifyDataChanged();

    void showEmptyErrorLayout();

    void showEmptyNormalLayout();
}
