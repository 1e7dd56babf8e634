/*
 * Shows a paged, pull-to-refresh list of sent-package records and opens a detail page when a row
 * is tapped. The fragment asks SendOrderListBusiness for pages and passes it the fragment's
 * Handler. handleMessage routes each reply by its what code to initListDate, onCancelRequest or
 * onNoMoreData. mList holds records gathered across pages, and mCurrentPage is the next page to
 * request. mIsPulllToRefresh marks that the next non-empty result replaces mList instead of
 * extending it. The inner adapter draws rows straight from mList. onLoadNewPage, part of the
 * IAdapterCallback given to the adapter, fetches the following page.
 */
package com.milavan.commonlibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.adapter.WXCNBaseAdapter;
import com.milavan.commonlibrary.base.BaseLibFragment;
import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.etc.UTConstant;
import com.milavan.commonlibrary.fragment.callback.IAdapterCallback;
import com.milavan.commonlibrary.fragment.callback.ISentRecordView;
import com.milavan.commonlibrary.net.domain.SendRecordListDTO;
import com.milavan.commonlibrary.net.request.sentrecord.SendOrderListBusiness;
import com.milavan.commonlibrary.router.biz.YzRouter;
import com.milavan.commonlibrary.utils.MilavanLibStatistics;
import com.milavan.commonlibrary.utils.SenderOrderInfoUtil;
import com.milavan.commonlibrary.utils.WXDateUtils;
import com.milavan.commonlibrary.view.WXEmptyResultView;
import com.milavan.wireless.uikit.view.feature.PtrBirdFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is also the reload listener for the error empty view, the sent-record view and the
 * adapter's callback.
 */
public class StationSentRecordFragment extends BaseLibFragment implements WXEmptyResultView.ReloadListener, ISentRecordView, IAdapterCallback {
    public final static String TAG = "StationSentRecordFragment";
    public final static String ARG_FILTER_PAY = "arg_filter_pay";
    /**
     * Number of records asked for in each page request.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Shared state: the adapter's onBindItemViewHolder reads rows from this list by index, so it
     * must hold every row the adapter reports.
     */
    List<SendRecordListDTO> mList;
    WXEmptyResultView listEmptyView;
    PtrBirdFrameLayout mPtrBirdFrameLayout;
    ListView mSendPackageRecordList;
    public SendOrderListBusiness mPresenter;

    private StationSentRecordListAdapter mSendPackageRecordListAdapter;
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so replies
     * are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int requestType = msg.what;
            // The progress dialog is dismissed for every reply, whatever its code, before the
            // reply is handled.
            if (mProgressDialog != null) {
                mProgressDialog.dismissDialog();
            }
            switch (requestType) {
                case LibConstant.REQUEST_TYPE_DETAIL:
                    List<SendRecordListDTO> list;
                    // The generic cast is unchecked, so it can fail only if obj is not a List at
                    // all. In that case list becomes null, and initListDate treats null as the end
                    // of the data.
                    try {
                        list = (List<SendRecordListDTO>) msg.obj;
                    } catch (Exception e) {
                        list = null;
                        e.printStackTrace();
                    }
                    initListDate(list);
                    break;
                case LibConstant.REQUEST_TYPE_CANCLE:
                    onCancelRequest();
                    break;
                case LibConstant.REQUEST_TYPE_NOMOREDATA:
                    onNoMoreData();
                    break;
                case LibConstant.NETWORK_REQUEST_FAILED:
                    // getResources throws on a fragment that is not attached to an activity, so
                    // the toast is skipped after detaching.
                    if (isAdded()) {
                        pullRefreshComplete();
                        String remind = getResources().getString(R.string.st_empty_error_text);
                        Toast.makeText(getActivity(), remind, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * Set by presenterReset and cleared by the first non-empty page that follows.
     */
    private boolean mIsPulllToRefresh = false;
    /**
     * Starts at 1 and grows by one per non-empty page, so it always names the page that has not
     * yet been fetched.
     */
    private int mCurrentPage = 1;
    private boolean mFilterPayed = false;//是否显示待付款页面

    /**
     * Compared with the record's integer status as text, so a status of 22 matches.
     */
    public static final String SENDERPICKUP = "22";
    /**
     * Fallback address for the order detail page, used when remote configuration gives no value.
     */
    private static final String ORDERDETAILSTR = "http://h5.pages.example/lnn/lnn-orderDetail.html";



    /**
     * 初始化请求到的数据
     */
    public void initListDate( List<SendRecordListDTO> list) {
        // Ends the pull spinner and the dialog first, so both stop whichever branch runs below.
        pullRefreshComplete();
        if (null != list && list.size() > 0) {
            // Old rows are cleared only once new rows have arrived. If the refresh fails, the
            // previous list stays visible.
            if (mIsPulllToRefresh) {
                mIsPulllToRefresh = false;
                mList.clear();
                setListEnd(false);
            }
            mList.addAll(list);
            // For example, after page 1 loads, mCurrentPage becomes 2, so the next fetch asks for
            // page 2.
            mCurrentPage ++;
            // Passes the whole accumulated list, not just the new page, with append false.
            swapData(mList, false);
        } else {
            // A null or empty reply marks the list as ended and leaves mList as it was.
            setListEnd(true);
            notifyDataChanged();
        }
    }

    /**
     * 是否只显示待付款的记录
     */
    public void setFilterPayed(boolean filterPayed) {
        this.mFilterPayed = filterPayed;
    }

    /**
     * 是否显示待付款
     */
    public boolean isFilterPayed() {
        return mFilterPayed;
    }

    /**
     * 使用下拉刷新查询列表
     */
    public void presenterReset() {
        // Restart from page 1 and mark that the reply should replace the current rows.
        mIsPulllToRefresh = true;
        mCurrentPage = 1;
        getSentRecordList(mFilterPayed, mCurrentPage, PAGE_SIZE);

    }

    /**
     * 分页查询寄件记录
     */
    public void getSentRecordList(boolean filterPayed, int fetchNextPage, int pageSize) {
        // Also stores the filter, so later page requests use the same one.
        this.mFilterPayed = filterPayed;
        mPresenter.getAuthorizedFriendList(filterPayed, fetchNextPage, pageSize);
    }

    /**
     * 不用弹出进度条，查询下一页的记录
     */
    public void pureQueryRecords() {
        // mCurrentPage was already advanced after the last page, so this asks for the next page.
        getSentRecordList(mFilterPayed, mCurrentPage, PAGE_SIZE);
    }

    public void onCancelRequest() {
        pullRefreshComplete();
        // mCurrentPage is still 1 only when no page has loaded since the last reset. In that case
        // the full error view is shown. Otherwise the loaded rows are kept and only the adapter is
        // flagged as failed.
        if (mCurrentPage == 1) {//第一页的时候
            //请求出错
            showEmptyErrorLayout();
        } else {
            setListError(true);
            notifyDataChanged();
        }
    }

    public void onNoMoreData() {
        setListEnd(true);
        notifyDataChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and presenter are created here, before the view exists, so handler replies and
        // onViewCreated can rely on them.
        mList = new ArrayList<>();
        mPresenter = new SendOrderListBusiness(handler, getActivity());
        return inflater.inflate(R.layout.libs_fragment_sendpackage_records, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read first, because initTListView passes isFilterPayed() to the
        // adapter's constructor.
        initAgruments();
        initTListView();
    }

    private void initAgruments() {
        if (null != getArguments()) {
            setFilterPayed(getArguments().getBoolean(ARG_FILTER_PAY, false));
        }
    }

    private void initTListView() {
        mPtrBirdFrameLayout = (PtrBirdFrameLayout) findViewById(R.id.st_send_record_frag_ptr_frame_layout);
        listEmptyView = (WXEmptyResultView) findViewById(R.id.st_send_record_frag_empty);
        mSendPackageRecordList = (ListView) findViewById(R.id.st_send_record_frag_listview);
        mPtrBirdFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the ListView itself, so a pull starts a refresh only when the list is
                // scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mSendPackageRecordList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The adapter is reset before the new page-1 request is sent.
                mSendPackageRecordListAdapter.reset(false);
                presenterReset();
            }
        });
        listEmptyView.emptyLayoutOnlyAnnotation(getString(R.string.st_empty_send_package_record), R.drawable.libs_sendrecord_empty_normal_pic);
        // The ListView shows listEmptyView whenever the adapter has no rows.
        mSendPackageRecordList.setEmptyView(listEmptyView);
        mSendPackageRecordListAdapter = new StationSentRecordListAdapter(getActivity(), this, isFilterPayed());
        mSendPackageRecordList.setAdapter(mSendPackageRecordListAdapter);
        mSendPackageRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows whose item is not a SendRecordListDTO are ignored.
                if (!(mSendPackageRecordListAdapter.getItem(position) instanceof SendRecordListDTO)) {
                    return;
                }
                MilavanLibStatistics.updateSpmUrl(UTConstant.URL_CNStation_Send_Record_List_Select);
                //跳转到详情页面
                SendRecordListDTO record = (SendRecordListDTO) mSendPackageRecordListAdapter.getItem(position);
                String mailNo = record.getMailNo();
                String orderCode = record.getStationOrderCode();
                Long stationId = record.getStationId();
                Integer orderStatus = record.getOrderStatus();
                // Only a status of 22 with a mail number opens the web page. For example,
                // stationOrderCode "A1" and stationId 5 give the configured address plus
                // "?stationOrderCode=A1&stationId=5". Every other record opens the native detail
                // page.
                if (!TextUtils.isEmpty(mailNo) && orderStatus != null && SENDERPICKUP.equalsIgnoreCase(orderStatus.toString())) {
                    FragmentActivity activity = getActivity();
                    // The address is read from remote configuration in the station group, falling
                    // back to ORDERDETAILSTR.
                    String uri = OrangeConfig.getInstance().getConfig(LibConstant.GROUP_STATION, "sendOrderDetail", ORDERDETAILSTR) +
                            "?stationOrderCode=" + orderCode + "&stationId=" + stationId;
                    YzRouter.from(activity).toUri(uri);
                } else {
                    // The native detail page gets the station id and order code as extras instead
                    // of as URL parameters.
                    Bundle bundle = new Bundle();
                    bundle.putLong("stationId", stationId);
                    bundle.putString("stationOrderCode", orderCode);
                    YzRouter.from(getActivity()).withExtras(bundle).toUri(LibConstant.STATION_NAV_FILTER_NATIVE_PATH + "go/stationSendDetail");
                }
            }
        });
    }

    @Override
    public void reload() {
        // Called by the error view's retry. The dialog shown here is dismissed by the handler when
        // the next reply arrives.
        mProgressDialog.showDialog();
        mSendPackageRecordListAdapter.reset(false);
        presenterReset();
    }

    @Override
    public void pullRefreshComplete() {
        mPtrBirdFrameLayout.refreshComplete();
        if (null != mProgressDialog) {
            mProgressDialog.dismissDialog();
        }
    }

    @Override
    public void swapData(List<SendRecordListDTO>lists, boolean append) {
        mSendPackageRecordListAdapter.bindData(lists, append);
    }

    @Override
    public void setListEnd(boolean isEnd) {
        mSendPackageRecordListAdapter.setIsEnd(isEnd);
    }

    @Override
    public void setListError(boolean isError) {
        mSendPackageRecordListAdapter.setIsError(isError);
    }

    @Override
    public void notifyDataChanged() {
        mSendPackageRecordListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyErrorLayout() {
        setListEnd(true);
        // Passes this fragment as the reload listener, so tapping retry on the error view calls
        // reload.
        listEmptyView.emptyLayoutWithError(WXEmptyResultView.LOADING_ERROR_network_fail, StationSentRecordFragment.this);
        mSendPackageRecordList.setEmptyView(listEmptyView);
        notifyDataChanged();
    }

    @Override
    public void showEmptyNormalLayout() {
        // Unlike the initial empty view set in initTListView, this one uses the
        // libs_empty_normal_pic image.
        listEmptyView.emptyLayoutOnlyAnnotation(getString(R.string.st_empty_send_package_record), R.drawable.libs_empty_normal_pic);
        mSendPackageRecordList.setEmptyView(listEmptyView);
    }

    @Override
    public void onLoadNewPage() {
        // Called through the IAdapterCallback that was handed to the adapter.
        pureQueryRecords();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    /**
     * Builds each record row. onBindItemViewHolder reads the fragment's mList, not a copy held by
     * the adapter.
     */
    class StationSentRecordListAdapter extends WXCNBaseAdapter<SendRecordListDTO> {

        public StationSentRecordListAdapter(Context context, IAdapterCallback callback, boolean isFilterPayed) {
            super(context, callback, isFilterPayed);
        }

        @Override
        protected View onBindItemViewHolder(int index, View itemView, ViewGroup parent) {
            SendRecordViewHolder holder;
            // A recycled row is reused only if it carries this holder as its tag. Otherwise a
            // fresh row is inflated and tagged.
            if (itemView != null && itemView.getTag() instanceof SendRecordViewHolder) {
                holder = (SendRecordViewHolder) itemView.getTag();
            } else {
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.libs_list_item_sender_record, null);
                holder = new SendRecordViewHolder();
                holder.receiverName = (TextView) itemView.findViewById(R.id.record_receiver_name_txtview);
                holder.receiverAddressArea = (TextView) itemView.findViewById(R.id.record_receiver_addrarea_txtview);
                holder.recordTime = (TextView) itemView.findViewById(R.id.record_createtime_txtview);
                holder.recordStatus = (TextView) itemView.findViewById(R.id.record_status_txtview);
                holder.receiverOrderNumber = (TextView) itemView.findViewById(R.id.record_ordernumber_txtview);
                itemView.setTag(holder);
            }
            // The index must be within mList. A null entry leaves the row's views showing whatever
            // they last held.
            SendRecordListDTO orderDTO = mList.get(index);
            if (orderDTO != null) {
                // When the receiver name or address is empty, fixed placeholder text is shown
                // instead.
                if (!TextUtils.isEmpty(orderDTO.getReceiverName())) {
                    holder.receiverName.setText(orderDTO.getReceiverName());
                } else {
                    holder.receiverName.setText("未填写收件人姓名");
                }

                if (!TextUtils.isEmpty(orderDTO.getReceiverAddress())) {
                    holder.receiverAddressArea.setText(orderDTO.getReceiverAddress());
                } else {
                    holder.receiverAddressArea.setText("未填写收件人地址");
                }

                // Creation time is shown to the minute, in 24-hour format.
                holder.recordTime.setText(WXDateUtils.format(orderDTO.getGmtCreate(), "yyyy-MM-dd HH:mm"));
                holder.recordStatus.setText(orderDTO.getOrderStatusDesc());
                holder.receiverOrderNumber.setText(orderDTO.getStationOrderCode());
                // The first matching status decides the color. Canceled records get their own
                // color, records canceled or rejected by the station share the exception color,
                // and all other records get the default color.
                if (SenderOrderInfoUtil.isStatusCanceled(orderDTO)) {
                    holder.recordStatus.setTextColor(getActivity().getResources().getColor(R.color.st_station_record_canceled_color));
                } else if (SenderOrderInfoUtil.isStatusCanceledByStation(orderDTO)) {
                    holder.recordStatus.setTextColor(getActivity().getResources().getColor(R.color.st_send_record_exception));
                } else if (SenderOrderInfoUtil.isStatusRejectByStation(orderDTO)) {
                    holder.recordStatus.setTextColor(getActivity().getResources().getColor(R.color.st_send_record_exception));
                } else {
                    holder.recordStatus.setTextColor(getActivity().getResources().getColor(R.color.st_send_record_waitsend_bgcolor));
                }
            }
            return itemView;

        }

        class SendRecordViewHolder {
            public TextView receiverName;//收件人名称
            public TextView receiverOrderNumber;
            public TextView receiverAddressArea;//收件人的地址
            public TextView recordTime;
            public TextView recordStatus;
        }
    }


}
