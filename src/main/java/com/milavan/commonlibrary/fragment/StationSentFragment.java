/*
 * Runs a send-package form screen that shows the chosen station, sender and receiver, an item type
 * and a reference price, and then submits an order. Data comes in through fragment arguments or
 * setSentPackageDTO into the shared dto field, and setViewData renders it. Station and address
 * pickers open as implicit ACTION_VIEW intents, and onActivityResult writes their picks back into
 * dto, the view tags and areaID. Network calls go through SentPackageBusiness, which reports back
 * to the handler by message code; the handler then routes price results to getSendPackagePrice and
 * submit results to sumbitSentPackage or sumbitSentPackageFailed. Submission is checked and built
 * from the text currently shown in the views, while the station id comes from dto.
 */
package com.milavan.commonlibrary.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.base.BaseLibFragment;
import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.domain.SentPackageEvent;
import com.milavan.commonlibrary.net.dto.GetSentPriceDTO;
import com.milavan.commonlibrary.net.dto.MBStationDTO;
import com.milavan.commonlibrary.net.dto.SentPackageDTO;
import com.milavan.commonlibrary.net.dto.SentPackageInfo;
import com.milavan.commonlibrary.net.dto.StationTagDTO;
import com.milavan.commonlibrary.net.dto.UserAddressInfoData;
import com.milavan.commonlibrary.net.request.sent.SentPackageBusiness;
import com.milavan.commonlibrary.router.biz.YzRouter;
import com.milavan.commonlibrary.utils.MilavanLibStatistics;
import com.milavan.commonlibrary.utils.WXStringUtil;
import com.milavan.commonlibrary.view.SentPackageTagGroupView;
import com.taobao.orange.OrangeConfig;

/**
 * A single listener, this fragment, serves clicks on most views by comparing view ids, and it also
 * serves taps on items in the article-type grid.
 */
public class StationSentFragment extends BaseLibFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set as the package of every outgoing intent, so the URIs below resolve only to activities of
     * that one package.
     */
    private static final String PACKAGE_NAME_STRING = "com.milavan.wireless";
    /**
     * Statistics values handed to the base class in onCreateView; the click handlers report their
     * own spm values separately.
     */
    String Page_CNStation_Send_spm = "a312p.7909617";
    String Page_CNStation_Send = "Page_CNSenderAddSenderInfo";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.libs_station_sent_fragment, container, false);
        setPageName(Page_CNStation_Send);
        setSpmCntValue(Page_CNStation_Send_spm);
        return rootView;
    }

    /**
     * Replaces dto and redraws at once. setViewData uses view fields that initView binds, so call
     * this only after onViewCreated; if called earlier, initData would also overwrite dto from the
     * arguments.
     */
    public void setSentPackageDTO(SentPackageDTO dto){
        this.dto = dto;
        setViewData(dto);
    }

    /**
     * Has the same value as Activity.RESULT_OK; onActivityResult compares resultCode against it.
     */
    private static final int RESULT_OK = -1;
    /**寄件首页请求key*/
    public static final String SENT_PACKAGE_ARGS_KEY = "sent_package_args_key";
    /**初始化收件人/寄件人地址栏*/
    private View mSenderAddressEdit,mSenderAddressArea,
            mReceiverAddressEdit,mReceiverAddressArea;
    /**物品类型选择布局布局*/
    private View mArticleTypeLayout;
    /**物品类型Name view*/
    private TextView mArticleTypeNameTv;
    /**发件人姓名*/
    private TextView mSenderNameTv;
    /**收件人姓名*/
    private TextView mReceiverNameTv;
    /**收件人手机*/
    private TextView mReceiverMobileTv;
    /**发件人手机*/
    private TextView mSenderMobileTv;
    /**收件人地址*/
    private TextView mReceiverAddressTv;
    /**发件人地址*/
    private TextView mSenderAddressTv;

    /**该快递点参考运费*/
    private TextView mSentPackagePriceTv;
    /**该快递点参考运费*/
    private View mSentPackagePriceLayout;
    /**寄件同意服务协议*/
    private TextView mServiceAgreementCheckView;
    /**寄件同意服务协议*/
    private TextView mServiceAgreementDetailTv;
    /**站点消息布局*/
    private View mStationInfoLayout;
    /**站点view*/
    private TextView mStationNameTv;
    /**站点标签 布局布局信息*/
    private SentPackageTagGroupView mStationTagGroupView;
    /**初始化提交按钮*/
    private Button mSumbitBtn;

    /**
     * Shown and hidden together with the price layout and price text.
     */
    private TextView submitLine;


    /**
     * Its click listener is attached only when the article-type panel is opened.
     */
    private TextView mSentPackageCancel;
    /**物品类型信息adapter*/
    private ArticleTypeAdapter mArticleTypeAdpter;
    /**物品类型信息数据*/
    private String[]  mArticleTypeValueList;
    /**物品类型信息数据布局LinearLayout*/
    private LinearLayout articleTypeMainLayout;
    /**物品类型信息数据布局GridView*/
    private GridView mArticleTypeGridView;
    /**发件信息*/
    private SentPackageDTO dto;
    /**寄件请求业务*/
    private SentPackageBusiness business;
    /**是否同意发件协议*/
    private boolean isAgreement = true;
    /**站点数据存储编辑器*/
    private SharedPreferences.Editor mSharedPreEditor;

    /**
     * Read from the "orderSource" argument. When it is non-empty, setViewData drops the last-used
     * or nearby prefix before the station name; the value is also sent with the order.
     */
    private String mOrderSource;//多页面参数传递

    /**
     * Area id of the most recently picked receiver address, and null until one is picked. It feeds
     * both the price request and the submitted order.
     */
    private String areaID;

    /**请求结果处理器*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what holds one of the LibConstant status codes, and msg.obj carries the matching
            // payload for the price and submit-success cases.
            int msgStatus = msg.what;

            // The dialog is dismissed before the attachment check, so it closes even when the
            // message is then dropped.
            if (null != mProgressDialog) {
                mProgressDialog.dismissDialog();
            }
            // Once the fragment is detached there are no views or resources to update, so the
            // message is ignored.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (msgStatus) {
                // Success and failure both go to getSendPackagePrice, which decides by null and
                // isSuccess whether to show or hide the price rows.
                case LibConstant.GET_SEND_PRICE_SECCESS:
                /**获取寄件参考价格*/
                    GetSentPriceDTO priceDTO = (GetSentPriceDTO) msg.obj;
                    getSendPackagePrice(priceDTO);
                    break;
                case LibConstant.GET_SEND_PRICE_FAILED:
                /**获取寄件参考价格*/
                    GetSentPriceDTO failedPriceDTO = (GetSentPriceDTO) msg.obj;
                    getSendPackagePrice(failedPriceDTO);
                    break;
                // sumbitSentPackage checks event.isSuccess again and shows the failure toast when
                // it is false.
                case LibConstant.SENT_PACKAGE_SECCESS:
                /**提交寄件订单成功*/
                    SentPackageEvent event = (SentPackageEvent) msg.obj;
                    sumbitSentPackage(event);
                    break;
                case LibConstant.SENT_PACKAGE_FAILED:
                /**提交寄件订单失败*/
                    sumbitSentPackageFailed();
                    break;
                // Request came back with no data; the user sees a short toast.
                case LibConstant.NETWORK_REQUEST_FAILED:
                /**数据为空*/
                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.st_empty_error_text), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Request itself failed; the user sees the generic list-error toast.
                case LibConstant.MTOP_REQUEST_FAILED:
                /**请求出错*/
                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.list_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Order matters: initView binds the fields, initAddressEvent then replaces the listeners that
     * initView set on the two address-book entries, and initData runs last because setViewData
     * needs the bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initAddressEvent();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The sender and receiver address areas get their click listeners only in
        // initAddressEvent, not here.
        mStationInfoLayout = findViewById(R.id.st_station_info_and_tag_layout);
        mStationNameTv = (TextView) findViewById(R.id.st_station_address_view);
        mStationTagGroupView = (SentPackageTagGroupView) findViewById(R.id.st_common_tag_view);
        mSenderNameTv = (TextView) findViewById(R.id.st_tv_sender_package_user_name_view);
        mSenderMobileTv = (TextView) findViewById(R.id.st_sent_mobile_phone);
        mSenderAddressTv = (TextView) findViewById(R.id.st_tv_sender_detail_address_text);
        mSenderAddressArea = findViewById(R.id.st_sendorder_sender_address_area);
        mSenderAddressEdit = findViewById(R.id.st_sender_address_book_enter);
        mReceiverNameTv = (TextView) findViewById(R.id.st_tv_receiver_package_user_name_view);
        mReceiverMobileTv = (TextView) findViewById(R.id.st_receiver_mobile_phone);
        mReceiverAddressTv = (TextView) findViewById(R.id.st_tv_receiver_detail_address_text);
        mReceiverAddressArea = findViewById(R.id.st_sendorder_receiver_address_area);
        mReceiverAddressEdit = findViewById(R.id.st_receiver_address_book_enter);

        articleTypeMainLayout = (LinearLayout) findViewById(R.id.st_article_type_main_layout);
        mArticleTypeLayout = findViewById(R.id.st_rl_article_type_user_layout);
        mArticleTypeGridView = (GridView) findViewById(R.id.st_article_type_grid_view);
        mArticleTypeNameTv = (TextView) findViewById(R.id.st_tv_article_type_name_view);
        mSentPackagePriceLayout = findViewById(R.id.st_sent_package_price_layout);
        mSentPackagePriceTv = (TextView) findViewById(R.id.st_sent_package_price_view);
        mServiceAgreementCheckView = (TextView) findViewById(R.id.st_tv_service_agreement_view);
        mServiceAgreementDetailTv = (TextView) findViewById(R.id.st_tv_service_message_view);
        mSumbitBtn = (Button) findViewById(R.id.st_sent_package_sumbit_btn);
        mSentPackageCancel = (TextView) findViewById(R.id.st_tv_sent_package_cancel);
        submitLine = (TextView) findViewById(R.id.st_tv_submit_line);

        //添加事件
        mStationInfoLayout.setOnClickListener(this);
        mSumbitBtn.setOnClickListener(this);
        mArticleTypeLayout.setOnClickListener(this);
        mArticleTypeGridView.setOnItemClickListener(this);
        mServiceAgreementCheckView.setOnClickListener(this);
        mSenderAddressEdit.setOnClickListener(this);
        mReceiverAddressEdit.setOnClickListener(this);
        mServiceAgreementDetailTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mSharedPreEditor = getActivity().getSharedPreferences("stationdata", Context.MODE_APPEND).edit();
        // Results of price and submit requests come back as messages to handler.
        business = new SentPackageBusiness(handler, getActivity());
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The serializable can be missing even when arguments exist, in which case dto stays
            // null and the else branch creates an empty one.
            dto = (SentPackageDTO) arguments.getSerializable(SENT_PACKAGE_ARGS_KEY);
            mOrderSource = arguments.getString("orderSource");
        }

        if(dto != null) {
            setViewData(dto);

            // The first content entry becomes the preselected item type. When dto is null the list
            // and adapter stay null, so tapping the item-type row only shows a toast.
            mArticleTypeValueList = dto.getContentList();
            if (mArticleTypeValueList != null && mArticleTypeValueList.length > 0) {
                mArticleTypeNameTv.setText(mArticleTypeValueList[0]);
            }

            // The constructor argument is not stored; the adapter reads the mArticleTypeValueList
            // field directly.
            mArticleTypeAdpter = new ArticleTypeAdapter(mArticleTypeValueList, getActivity());

        }else {
            // An empty DTO keeps dto non-null, because onClick and onActivityResult use it without
            // null checks.
            dto = new SentPackageDTO();
            setViewData(dto);
        }
    }

    /**
     * Builds the station line from the station name, with a prefix chosen by isUsed when
     * mOrderSource is empty. For example, empty orderSource with isUsed true shows the last-time
     * text followed by the name, while a set orderSource shows the name alone. An empty name shows
     * the no-station text and hides the tag group.
     */
    private void setViewData(SentPackageDTO dto) {
        if(!TextUtils.isEmpty(dto.getStationName())){
            StringBuilder builder = new StringBuilder();
            if(TextUtils.isEmpty(mOrderSource)) {
                if (dto.isUsed()) {
                    builder.append(getResources().getString(R.string.st_last_time_use_txt));
                } else {
                    builder.append(getResources().getString(R.string.st_nearby_station_use_txt));
                }
            }

            builder.append(dto.getStationName());
            mStationNameTv.setText(builder.toString());

            // Copies the three tag flags into a StationTagDTO, which is the type the tag view
            // renders from.
            StationTagDTO tagDTO = new StationTagDTO();
            tagDTO.setKuaidiNoHand(dto.isKuaidiNoHand());
            tagDTO.setSupportAlipay(dto.isSupportAlipay());
            tagDTO.setStandardPrice(dto.isStandardPrice());
            mStationTagGroupView.setValue(tagDTO);
        }else{
            mStationNameTv.setText(getResources().getString(R.string.st_no_station_or_find_txt));
            mStationTagGroupView.setVisibility(View.GONE);
        }


        // This is the same condition under which onClick requires the receiver name, address and
        // mobile, so the hint tells the user whether those fields are mandatory.
        if(dto.isKuaidiNoHand() || dto.isPlatformPrice()){
            mReceiverNameTv.setHint(getResources().getString(R.string.st_write_receiver_man_message_yes_txt));
        }else{
            mReceiverNameTv.setHint(getResources().getString(R.string.st_write_receiver_man_message_txt));
        }

        // With a known sender, the name and mobile are shown, and a UserAddressInfoData holding
        // only those two values is stored as a tag so the edit page opens prefilled.
        if(!TextUtils.isEmpty(dto.getSenderName())){
            mSenderNameTv.setText(dto.getSenderName());
            mSenderMobileTv.setText(dto.getSenderMobile());

            UserAddressInfoData data = new UserAddressInfoData();
            data.name = dto.getSenderName();
            data.mobilePhone = dto.getSenderMobile();
            mSenderAddressTv.setTag(data);
        }else {
            mSenderNameTv.setHint(getResources().getString(R.string.st_sent_name_hint_txt));
        }
    }

    /**
     * The address-book entries open the address selection page with the cache turned off. The
     * address areas open the edit page in write mode, prefilled from the view tag when one exists.
     * The request code decides which branch of onActivityResult handles the result.
     */
    private void initAddressEvent() {
        mSenderAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MilavanLibStatistics.updateSpmUrl("a312p.7909617.3.1");
                Bundle bundle = new Bundle();
                bundle.putBoolean(LibConstant.ADDRESS_BOOK_KEY_is_from_sender, true);
                bundle.putBoolean(LibConstant.ADDRESS_BOOK_KEY_use_cache, false);
                // Both sender entry points use ADDRESS_REQUESTCODE_SENDER, so a pick from either
                // one lands in the same sender branch.
                startActivityForResultFromFragment(bundle, "http://milavan.com/selec_user_address", LibConstant.ADDRESS_REQUESTCODE_SENDER);
            }
        });

        mReceiverAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MilavanLibStatistics.updateSpmUrl("a312p.7909617.3.2");
                Bundle bundle = new Bundle();
                bundle.putBoolean(LibConstant.ADDRESS_BOOK_KEY_is_from_sender, false);
                bundle.putBoolean(LibConstant.ADDRESS_BOOK_KEY_use_cache, false);
                startActivityForResultFromFragment(bundle, "http://milavan.com/selec_user_address", LibConstant.ADDRESS_REQUESTCODE_RECEIVER);
            }
        });

        mSenderAddressArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(LibConstant.ADDRESS_ADD_KEY_address_type, LibConstant.ADDRESS_ADD_VALUE_sender);
                bundle.putInt(LibConstant.ADDRESS_ADD_KEY_address_mode, LibConstant.ADDRESS_ADD_KEY_mode_write);
                Object tag = mSenderAddressTv.getTag();
                // The sender tag is set by setViewData or by a sender pick; before either, it is
                // null and the edit page opens empty.
                if(null != tag && tag instanceof UserAddressInfoData) {
                    bundle.putSerializable(LibConstant.ADDRESS_ADD_KEY_address_info, (UserAddressInfoData)tag);
                }
                startActivityForResultFromFragment(bundle, "http://milavan.com/user_address_edit", LibConstant.ADDRESS_REQUESTCODE_SENDER);
            }
        });

        mReceiverAddressArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(LibConstant.ADDRESS_ADD_KEY_address_type, LibConstant.ADDRESS_ADD_VALUE_receiver);
                bundle.putInt(LibConstant.ADDRESS_ADD_KEY_address_mode, LibConstant.ADDRESS_ADD_KEY_mode_write);
                Object tag = mReceiverAddressTv.getTag();
                // The receiver tag is set only in the receiver branch of onActivityResult, where
                // it is always a UserAddressInfoData.
                if(null != tag) {
                    bundle.putSerializable(LibConstant.ADDRESS_ADD_KEY_address_info, (UserAddressInfoData)tag);
                }
                startActivityForResultFromFragment(bundle, "http://milavan.com/user_address_edit", LibConstant.ADDRESS_REQUESTCODE_RECEIVER);
            }
        });
    }

    /**
     * Dispatches by view id. The two address-book entries never reach this method, because
     * initAddressEvent replaced their listener.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.st_station_info_and_tag_layout) {
            /**选中的站点信息*/
            MilavanLibStatistics.updateSpmUrl("a312p.7909617.2.1");
            // If a station is named, the nearby-station picker opens with the current station's
            // distance, id and flags; otherwise the find-station page opens with no extras. Both
            // use SENT_PACKAGE_FOR_RESULT and so share one result branch.
            if (!TextUtils.isEmpty(dto.getStationName())) {
                Bundle bundle = new Bundle();
                bundle.putDouble(LibConstant.SENT_DISTANCE_KEY, dto.getDistance());
                bundle.putString(LibConstant.SENT_STATIONNAME_KEY, dto.getStationName());
                bundle.putLong(LibConstant.SENT_STATIONID_KEY, dto.getStationId());
                bundle.putBoolean(LibConstant.SENT_SUPPORTALIPAY_KEY, dto.isSupportAlipay());
                bundle.putBoolean(LibConstant.SENT_KUAIDINOHAND_KEY, dto.isKuaidiNoHand());
                bundle.putBoolean(LibConstant.SENT_STANDARDPRICE_KEY, dto.isStandardPrice());
                startActivityForResultFromFragment(bundle, "guoguo://go/selectNearbyStation", LibConstant.SENT_PACKAGE_FOR_RESULT);
            }else {
            /*****没有站点时，进入查找站点页面 */
                startActivityForResultFromFragment(null, "guoguo://go/findSelectStation", LibConstant.SENT_PACKAGE_FOR_RESULT);
            }
        } else if (id == R.id.st_sent_package_sumbit_btn) {
            /**提交寄件订单*/
            MilavanLibStatistics.updateSpmUrl("a312p.7909617.4.1");
            // Checks run in this order: sender name, then receiver name, address and mobile when
            // they are required, then station. The first failure shows a toast and returns before
            // the progress mask appears.
            SentPackageInfo info = new SentPackageInfo();
            String senderName = mSenderNameTv.getText().toString();
            if(TextUtils.isEmpty(senderName)){
                Toast.makeText(getActivity(), getResources().getString(R.string.st_user_name_not_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            String receiverName = mReceiverNameTv.getText().toString();
            // Receiver details are mandatory only for stations flagged kuaidiNoHand or
            // platformPrice.
            if(dto.isKuaidiNoHand() || dto.isPlatformPrice()) {

                if(TextUtils.isEmpty(receiverName)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.st_select_receiver_user_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(mReceiverAddressTv.getText().toString())){
                    Toast.makeText(getActivity(), getResources().getString(R.string.st_select_receiver_address),  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(mReceiverMobileTv.getText().toString())){
                    Toast.makeText(getActivity(), getResources().getString(R.string.st_select_receiver_mobile),  Toast.LENGTH_SHORT).show();
                    return;
                }
            }


            // A station id of 0 is taken to mean that no station has been selected.
            if(dto.getStationId() == 0){
                Toast.makeText(getActivity(), getResources().getString(R.string.st_select_send_station_name), Toast.LENGTH_SHORT).show();
                return;
            }
            // The mask is hidden again in sumbitSentPackage when the success message arrives.
            showProgressMask(true);
            info.setStationId(dto.getStationId());
            info.setSenderName((TextUtils.isEmpty(senderName))?"":senderName);
            info.setSenderMobile(mSenderMobileTv.getText().toString());
            info.setReceiverName(mReceiverNameTv.getText().toString());
            info.setReceiverMobile(mReceiverMobileTv.getText().toString());
            info.setReceiverAddress(mReceiverAddressTv.getText().toString());
            // areaID is still null here if no receiver address was picked, which the checks above
            // allow for stations without the two flags.
            info.setReceiverAreaId(areaID);
            // The goods name is whatever item type is currently shown, either the preselected
            // first entry or a grid pick.
            info.setGoodsName(mArticleTypeNameTv.getText().toString());
            info.setOrderSource(mOrderSource);
            // The outcome arrives at handler as SENT_PACKAGE_SECCESS or SENT_PACKAGE_FAILED.
            business.sumbitSentPackage(info);
        } else if (id == R.id.st_rl_article_type_user_layout) {
            /**物品类型布局*/
            MilavanLibStatistics.updateSpmUrl("a312p.7909617.3.3");
            // The panel opens only when the list has entries. notifyDataSetChanged makes getView
            // highlight the current selection again.
            if(mArticleTypeValueList != null && mArticleTypeValueList.length > 0) {

                articleTypeMainLayout.setVisibility(View.VISIBLE);
                mSentPackageCancel.setOnClickListener(this);
                mArticleTypeGridView.setAdapter(mArticleTypeAdpter);
                mArticleTypeAdpter.notifyDataSetChanged();
            }else{
                Toast.makeText(getActivity(), getString(R.string.st_not_more_article_type_txt), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.st_tv_sent_package_cancel) {
            /**物品类型关闭*/
            articleTypeMainLayout.setVisibility(View.GONE);
        } else if (id == R.id.st_tv_service_agreement_view) {
            // isAgreement starts true, so the first tap disables the submit button; disabling the
            // button is what blocks submission while the agreement is unticked.
            if(isAgreement){
                mSumbitBtn.setTextColor(getResources().getColor(R.color.st_unsend_package_button_color));
                mServiceAgreementCheckView.setBackgroundResource(R.drawable.libs_unservice_agreement_icon);
                mSumbitBtn.setEnabled(false);
                mSumbitBtn.setBackgroundResource(R.drawable.libs_bg_sumbit_sent_package_button_enable);
                isAgreement = false;

            }else{
                mSumbitBtn.setTextColor(getResources().getColor(R.color.wx_white));
                mServiceAgreementCheckView.setBackgroundResource(R.drawable.libs_service_agreement_icon);
                mSumbitBtn.setEnabled(true);
                isAgreement = true;
                mSumbitBtn.setBackgroundResource(R.drawable.libs_bg_sumbit_sent_package_button);
            }
        } else if (id == R.id.st_tv_service_message_view) {
            // OrangeConfig supplies the declaration URL from the station group, and the built-in
            // default is used when no value is configured.
            String url= OrangeConfig.getInstance().getConfig(LibConstant.GROUP_STATION, "sendOrderDeclaration", "http://h5.m.taobao.com/m-post/declaration.html");
            YzRouter.from(getActivity()).toUri (url);
        }

    }

    /**
     * Builds an implicit ACTION_VIEW intent for the URI, limited to PACKAGE_NAME_STRING. Extras
     * are optional, and the find-station call passes null. Because startActivityForResult is
     * called on the fragment, the result comes back to this fragment's onActivityResult.
     */
    private void startActivityForResultFromFragment(Bundle bundle, String uri, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PACKAGE_NAME_STRING);
        intent.setData(Uri.parse(uri));
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }

    /**
     * Dispatches by request code, and only when resultCode equals RESULT_OK; cancelled picks leave
     * the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LibConstant.SENT_PACKAGE_FOR_RESULT && RESULT_OK == resultCode) {
            /* 选寄件站点回调*/

            Bundle bundle = data.getExtras();
            // Every field of the picked station is copied into dto, so submission and later hint
            // checks use the new station.
            MBStationDTO station = (MBStationDTO) bundle.getSerializable(LibConstant.SENT_FOR_RESULT_KEY);

            this.dto.setStationId(station.getStationId());
            this.dto.setKuaidiNoHand(station.isKuaidiNoHand());
            this.dto.setSupportAlipay(station.isSupportAlipay());
            this.dto.setStandardPrice(station.isStandardPrice());
            this.dto.setStationName(station.getStationName());
            this.dto.setPlatformPrice(station.isPlatformPrice());
            this.dto.setDistance(station.getDistance());


            StationTagDTO tagDTO = new StationTagDTO();
            tagDTO.setKuaidiNoHand(station.isKuaidiNoHand());
            tagDTO.setSupportAlipay(station.isSupportAlipay());
            tagDTO.setStandardPrice(station.isStandardPrice());
            mStationTagGroupView.setValue(tagDTO);

            // The name is shown without the last-used or nearby prefix that setViewData adds.
            mStationNameTv.setText(station.getStationName());
            // A price needs a receiver area as well as a station. Without a receiver area, all
            // three price views are hidden.
            if(! TextUtils.isEmpty(areaID)) {
                business.getSendPrice(this.dto.getStationId(), areaID);
            }else {
                submitLine.setVisibility(View.GONE);
                mSentPackagePriceLayout.setVisibility(View.GONE);
                mSentPackagePriceTv.setVisibility(View.GONE);
            }


            // The hint is recomputed because a new station can change whether receiver details are
            // mandatory.
            if(this.dto.isKuaidiNoHand() || this.dto.isPlatformPrice()){
                mReceiverNameTv.setHint(getResources().getString(R.string.st_write_receiver_man_message_yes_txt));
            }else{
                mReceiverNameTv.setHint(getResources().getString(R.string.st_write_receiver_man_message_txt));
            }

        } else if (requestCode == LibConstant.ADDRESS_REQUESTCODE_RECEIVER && RESULT_OK == resultCode) {
            // The name hint is cleared once an address is picked, so a blank name field shows
            // nothing.
            mReceiverNameTv.setHint("");

            UserAddressInfoData infoData = (UserAddressInfoData) data.getSerializableExtra(LibConstant.ADDRESS_BOOK_RESULT_KEY);
            mReceiverNameTv.setText((TextUtils.isEmpty(infoData.getName()))?"":infoData.getName());
            mReceiverMobileTv.setText((TextUtils.isEmpty(infoData.getMobilePhone()))?"":infoData.getMobilePhone());
            // An empty address hides the address line. Otherwise province, city, area and street
            // are joined with no separator; for example "P", "C", "A" and "12 Road" become "PCA12
            // Road".
            if(TextUtils.isEmpty(infoData.getAddress())){
                mReceiverAddressTv.setText("");
                mReceiverAddressTv.setVisibility(View.GONE);
            }else {
                String provName = infoData.provName;
                String cityName = infoData.cityName;
                String areaName = infoData.areaName;
                String address = infoData.getAddress();

                StringBuilder builder = new StringBuilder();
                builder.append(provName).append(cityName).append(areaName).append(address);
                mReceiverAddressTv.setText(builder.toString());
                mReceiverAddressTv.setVisibility(View.VISIBLE);
            }

            // areaID is kept so that a later station change can request a price, and so it goes
            // into the submitted order.
            areaID = infoData.getAreaId();
            mReceiverAddressTv.setTag(infoData);
            // The price is requested with the station currently in dto as soon as a receiver is
            // picked.
            business.getSendPrice(dto.getStationId(), infoData.getAreaId());

        } else if (requestCode == LibConstant.ADDRESS_REQUESTCODE_SENDER && RESULT_OK == resultCode) {
            // Unlike the receiver branch, an empty sender address clears the text but leaves the
            // view visible.
            mSenderNameTv.setHint("");

            UserAddressInfoData infoData = (UserAddressInfoData) data.getSerializableExtra(LibConstant.ADDRESS_BOOK_RESULT_KEY);
            mSenderNameTv.setText((TextUtils.isEmpty(infoData.getName()))?"":infoData.getName());
            mSenderMobileTv.setText((TextUtils.isEmpty(infoData.getMobilePhone()))?"":infoData.getMobilePhone());
            if(TextUtils.isEmpty(infoData.getAddress())){
                mSenderAddressTv.setText("");

            }else {
                String provName = infoData.provName;
                String cityName = infoData.cityName;
                String areaName = infoData.areaName;
                String address = infoData.getAddress();

                StringBuilder builder = new StringBuilder();
                builder.append(provName).append(cityName).append(areaName).append(address);
                mSenderAddressTv.setText(builder.toString());
            }

            // The full picked record replaces the name-and-mobile tag from setViewData, so the
            // next edit opens with the whole address.
            mSenderAddressTv.setTag(infoData);

        }
    }

    /**
     * Called from the handler. It hides the progress mask first, then on success opens the station
     * send detail page with the station id, order code and coupon flag. A null or unsuccessful
     * event shows the failure toast instead.
     */
    public void sumbitSentPackage(SentPackageEvent event) {
        showProgressMask(false);
        if(event != null && event.isSuccess()) {
            Bundle bundle = new Bundle();
            bundle.putLong("stationId", dto.getStationId());
            bundle.putString("stationOrderCode", event.getModel().getStationOrderCode());
            bundle.putBoolean("stationCoupon", event.getModel().isCouponPopup());
            YzRouter.from(getActivity())
                    .withExtras(bundle)
                    .toUri("guoguo://go/stationSendDetail");
        }else {
            Toast.makeText(getActivity(), getResources().getString(R.string.st_sent_package_failed_txt), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter dto shadows the form's dto field. A successful result shows the price rows; a
     * null or failed one hides them. For example, weight "1", start "10" and continue "2" produce
     * the reference text followed by "1公斤10元，续重2元", with 1, 10 and 2 highlighted in the price
     * colour.
     */
    public void getSendPackagePrice(GetSentPriceDTO dto) {
        // This checks for a finishing activity as well, because the price can arrive after the
        // user has left the screen.
        if(getActivity() !=null && !getActivity().isFinishing() && isAdded()) {
            if(dto != null && dto.isSuccess()){
                submitLine.setVisibility(View.VISIBLE);
                mSentPackagePriceLayout.setVisibility(View.VISIBLE);
                String continuePrice = dto.getContinuePrice();
                String startPrice = dto.getStartPrice();
                String startWeight = dto.getStartWeight();

                mSentPackagePriceTv.setVisibility(View.VISIBLE);

                String priceText = getResources().getString(R.string.st_reference_resources_price_txt);
                String startWeightMessage = dto.getStartWeight()+"公斤";
                String startPriceMessage = startPrice+"元，续重"+continuePrice+"元";

                int color = getActivity().getResources().getColor(R.color.st_sent_price_text_clor);
                String[] highlightesText = new String[]{startWeight,startPrice,continuePrice};
                SpannableStringBuilder builder = WXStringUtil.highlight(priceText + startWeightMessage + startPriceMessage,highlightesText,color);

                mSentPackagePriceTv.setText(builder);
            }else {
                submitLine.setVisibility(View.GONE);
                mSentPackagePriceLayout.setVisibility(View.GONE);
                mSentPackagePriceTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only a toast is shown.
     */
    public void sumbitSentPackageFailed() {
        Toast.makeText(getActivity(), getResources().getString(R.string.st_sent_package_failed_txt), Toast.LENGTH_SHORT).show();
    }

    /**
     * Restyles the tapped cell straight away, copies its text as the chosen item type, and closes
     * the panel. Cells highlighted earlier are reset on the next getView, because highlighting
     * there compares against mArticleTypeNameTv.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**物品类型选中事件*/
        TextView nameView = (TextView) view.findViewById(R.id.st_article_type_item_view);
        nameView.setTextColor(getResources().getColor(R.color.st_tv_item_on_click_text_color));
        nameView.setBackgroundResource(R.drawable.libs_bg_article_type_item_click);
        mArticleTypeNameTv.setText(nameView.getText());
        articleTypeMainLayout.setVisibility(View.GONE);
    }

    /**
     * Serves the mArticleTypeValueList field of the outer fragment, so its count follows that
     * field and not the array passed to the constructor.
     */
    class ArticleTypeAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        public ArticleTypeAdapter(String[] articleTypes,Context context){
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // The adapter is attached to the grid only when the list is non-empty, so the field is
            // non-null whenever the grid calls this.
            return mArticleTypeValueList.length;
        }

        @Override
        public Object getItem(int position) {
            return mArticleTypeValueList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first inflate of a cell records the cell's original text colours and background
            // in the holder, so a recycled cell can be restored after it was highlighted.
            HolderView holderCommon = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.libs_article_type_item_layout,parent,false);
                holderCommon = new HolderView();
                holderCommon.typeName = (TextView) convertView.findViewById(R.id.st_article_type_item_view);
                holderCommon.defaultColors = holderCommon.typeName.getTextColors();
                holderCommon.defaultBackground = holderCommon.typeName.getBackground();
                convertView.setTag(holderCommon);
            }else {
                holderCommon = (HolderView) convertView.getTag();
            }
            holderCommon.typeName.setText(mArticleTypeValueList[position]);
            // The entry that equals the currently shown item type gets the clicked style; every
            // other entry gets its recorded defaults back, so reused views never keep an old
            // highlight.
            if (mArticleTypeValueList[position] != null && mArticleTypeValueList[position].equals(mArticleTypeNameTv.getText().toString())) {
                holderCommon.typeName.setTextColor(context.getResources().getColor(R.color.st_tv_item_on_click_text_color));
                holderCommon.typeName.setBackgroundResource(R.drawable.libs_bg_article_type_item_click);
            } else {
                holderCommon.typeName.setTextColor(holderCommon.defaultColors);
                holderCommon.typeName.setBackgroundDrawable(holderCommon.defaultBackground);
            }

            return convertView;
        }

        /**
         * Caches the text view together with its original colours and background for one grid
         * cell.
         */
        private class HolderView{
            private TextView typeName;
            private ColorStateList defaultColors;
            private Drawable defaultBackground;
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed so that no result is handled after destruction. The field
        // is then set to null.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }
}
