/*
 * Lets the user pick one of several accounts, sends the choice, and routes the reply's status to
 * the host activity. The accounts arrive as a parcelable list in the arguments and fill a
 * MultiAccountAdapter. The ListView is sized to the height of all its rows. A tap marks one row
 * selected and stores its id in mAccountId, and the confirm button sends that id through
 * selectOneAccount. The reply's status picks one of three host events. For one of them, the first
 * returned account is stored in a static field of AccountUpgradeActivity. The other button tells
 * the host that none of the accounts is the user's.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo;
import com.milavan.cnloginsdk.network.responseData.CnAlipayAuthDTO;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;
import com.milavan.cnloginsdk.ui.adapter.MultiAccountAdapter;
import com.milavan.cnloginsdk.utils.ToastUtil;

import java.util.ArrayList;

import mtopsdk.common.util.TBSdkLog;

public class MultiAccountFragment extends CnBaseFragment {

    protected static final String ARG_PARAM = "upgradeStrategy";

    private static final String TAG = "CnloginSDK.MultiAccountFragment";

    /**
     * These are compared with the reply's getStatus(). Any other status only dismisses the loading
     * indicator.
     */
    private static final String EMPLOYEE_CONFILICT = "EMPLOYEE_CONFILICT";
    private static final String MOBILE_ENSURE = "MOBILE_ENSURE";
    private static final String CHANGE_ALIPAY = "CHANGE_ALIPAY";

    protected ListView mListView;
    protected Button mSelectedOneBtn;
    protected Button mNotMyAccountBtn;
    protected ArrayList<CnAccountsInfo> mCnAccountsInfos;
    protected String mAccountId;
    protected MultiAccountAdapter mMultiAccountAdapter;

    public static MultiAccountFragment newInstance(ArrayList<CnAccountsInfo> cnAccountsInfos) {
        MultiAccountFragment fragment = new MultiAccountFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM, cnAccountsInfos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_multi_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the list stays null and is passed to the adapter as it is.
            mCnAccountsInfos = getArguments().getParcelableArrayList(ARG_PARAM);
        }
    }

    @Override
    protected void initViews(View containerView) {
        super.initViews(containerView);
        //ListView
        mListView = (ListView) containerView.findViewById(R.id.cnloginsdk_multi_account_list);
        mMultiAccountAdapter = new MultiAccountAdapter(getContext(), mCnAccountsInfos);
        mListView.setAdapter(mMultiAccountAdapter);
        //设置高度
        int totalHeight = 0;
        // Builds a new view for each row, with no recycled view, and measures it with both specs
        // unspecified. A row that is null or throws while measuring adds zero.
        for (int i = 0; i < mMultiAccountAdapter.getCount(); i++) {
            View listItem = mMultiAccountAdapter.getView(i, null, mListView);
            if (listItem != null) {
                try {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                } catch (Exception e) {
                }
            }

        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // For example, three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364. Math.max
        // keeps the divider part at zero for an empty list.
        params.height = totalHeight
                + (mListView.getDividerHeight() * Math.max(0, mMultiAccountAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
        //监听 onItemClick()
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TBSdkLog.d(TAG, "position==" + position);

                // Clearing every item first keeps at most one item selected. notifyDataSetChanged
                // then redraws the rows.
                for (int i = 0; i < parent.getCount(); i++) {

                    mMultiAccountAdapter.getItem(i).setSeleted(false);
                }
                // Holds the last tapped account. It stays null until the first tap.
                mAccountId = mMultiAccountAdapter.getItem(position).getAccountId();
                mMultiAccountAdapter.getItem(position).setSeleted(true);
                mMultiAccountAdapter.notifyDataSetChanged();

            }
        });

        //selectOneAccount
        mSelectedOneBtn = (Button) containerView.findViewById(R.id.cnloginsdk_multi_account_selected_one);
        mNotMyAccountBtn = (Button) containerView.findViewById(R.id.cnloginsdk_multi_account_not);
        mSelectedOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If nothing has been tapped yet, the user is asked to choose and no request is
                // sent.
                if (mAccountId == null) {//请选择一个账户
                    String text = getResources().getString(R.string.cnloginsdk_choose_account);
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();

                    return;
                }

                selectOneAccount(mAccountId);
            }
        });

        mNotMyAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mFragmentListener != null)
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.NOT_SELECT_ONE);
            }
        });

    }

    /**
     * Shows loading before the request. Both callbacks dismiss it before acting on the reply.
     */
    private void selectOneAccount(String accountId) {
        showLoading();
        MtopCNRequest.selectOneAccount(accountId, new CNCommonCallBack<CnAlipayAuthDTO>() {
            @Override
            public void onSuccess(CnAlipayAuthDTO cnAlipayAuthDTO) {
                dismissLoading();
                if (cnAlipayAuthDTO != null) {
                    if (EMPLOYEE_CONFILICT.equals(cnAlipayAuthDTO.getStatus())) {//子账号冲突：如果是员工账号
                        if (mFragmentListener != null)
                            mFragmentListener.onEventHandler(AccountUpgradeActivity.MULTI_ACCOUNT_EMPLOYEE_CONFILICT);
                    } else if (MOBILE_ENSURE.equals(cnAlipayAuthDTO.getStatus())) {//需要确认手机：检查一下手机验证码是否一致
                        if (mFragmentListener != null)
                            mFragmentListener.onEventHandler(AccountUpgradeActivity.MULTI_ACCOUNT_ENSURE_MOBILE);
                    } else if (CHANGE_ALIPAY.equals(cnAlipayAuthDTO.getStatus())) {
                        // Only the first account of the reply is kept. It is stored before the
                        // event, so the host can read it when handling
                        // MULTI_ACCOUNT_DISPLAY_ACCOUNT.
                        AccountUpgradeActivity.multiAccountFragment_CnAccountsInfo = cnAlipayAuthDTO.getAccountsInfo().get(0);
                        if (mFragmentListener != null)
                            mFragmentListener.onEventHandler(AccountUpgradeActivity.MULTI_ACCOUNT_DISPLAY_ACCOUNT);
                    }
                } else {
                    // A null reply counts as empty account data and only shows a toast.
                    String text = getResources().getString(R.string.cnloginsdk_account_data_empty);
                    ToastUtil.Show2UI(getActivity(), text);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissLoading();
                // The callback's error message is shown as it is, and the error code is not used.
                ToastUtil.Show2UI(getActivity(), errorMessage);
            }
        });
    }


}
