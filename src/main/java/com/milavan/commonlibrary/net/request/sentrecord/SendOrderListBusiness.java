/*
 * Requests pages of send records and keeps the paid filter and current page, so a later query or
 * reset repeats the last filter. Results go to the SendOrderListBusinessListener built in the
 * constructor.
 */
package com.milavan.commonlibrary.net.request.sentrecord;

import android.content.Context;
import android.os.Handler;

import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.mtop.sendrecord.MtopMilavanStationGetSendReocrdRequest;
import com.milavan.commonlibrary.net.mtop.sendrecord.MtopMilavanStationGetSendReocrdResponse;
import com.milavan.commonlibrary.weex.net.WeexBaseMTopBusiness;

public class SendOrderListBusiness extends WeexBaseMTopBusiness {

    private boolean mFilterPayed = false;
    private boolean mIsPullToRefresh = false;
    private int mCurrentPage = 1;
    public static final int PAGE_SIZE = 20;
    private Context context;

    public SendOrderListBusiness(android.os.Handler handler, Context context) {
        super(false, true, new SendOrderListBusinessListener(handler, context));
        this.context = context;
    }

    /**
     * Stores filterPayed so that pureQueryRecords and reset reuse it, then requests the given
     * page; pageIndex and pageSize go to the request unchanged.
     */
    public void getAuthorizedFriendList(boolean filterPayed, int pageIndex, int pageSize) {
        mFilterPayed = filterPayed;
        MtopMilavanStationGetSendReocrdRequest request = new MtopMilavanStationGetSendReocrdRequest();
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setFilterPayed(filterPayed);
        startRequest(request, MtopMilavanStationGetSendReocrdResponse.class, LibConstant.REQUEST_TYPE_CANCLE);
    }

    public void pureQueryRecords() {
        getAuthorizedFriendList(mFilterPayed, mCurrentPage, PAGE_SIZE);
    }

    /**
     * For example, after setFilterPayed(true), reset() requests page 1 with 20 records and the
     * paid filter on.
     */
    public void reset() {
        mIsPullToRefresh = true;
        mCurrentPage = 1;
        pureQueryRecords();
    }

    /**
     * Takes effect only on the next query; no request is sent here.
     */
    public void setFilterPayed(boolean flag) {
        mFilterPayed = flag;
    }

}
