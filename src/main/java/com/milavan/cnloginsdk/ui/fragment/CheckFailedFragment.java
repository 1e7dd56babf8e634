/*
 * Shows a failure message chosen by an integer tip type, plus a single button that reports
 * AccountUpgradeActivity.CONTINUE_LOGIN to the fragment listener. newInstance stores the type and
 * a force flag in the arguments; onCreate reads them back; initViews maps the type to a string
 * resource and relabels the button when the flag is set. A value with no branch keeps whatever
 * text the layout gives the tip view.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;

public class CheckFailedFragment extends CnBaseFragment {

    protected int mTipType;
    protected boolean isForceUpgrade;

    protected Button checkFailedBtn;
    protected TextView tipView;

    private static final String TAG = "CnLoginSDK.CheckFailedFragment";

    /**
     * Tip type codes passed to newInstance. initViews has a message branch for codes 1 through 10;
     * code 11 has none, so, like 0 or any unknown value, it leaves the layout's text.
     */
    public static final int CHECK_IDCARD_FAILED_CODE = 1;
    public static final int CHANG_BIND_ALIPAY_FAILED_IDCARD_CODE = 2;
    public static final int UNBIND_MOBILE_CODE = 3;
    public static final int MOBILE_CHECK_FAILED_CODE = 4;
    public static final int CHANG_BIND_ALIPAY_FAILED_CODE = 5;
    public static final int ALIPAY_IDCARD_NOT_SAME_CODE = 6;
    public static final int BUC_ACCOUN_CODE = 7;
    public static final int UNSELECT_ACCOUNT_CODE = 8;
    public static final int MULTI_ACCOUNT_CODE = 9;
    public static final int ACCOUNT_UNBIND_MOBILD_CODE = 10;
    public static final int CHANG_BIND_ALIPAY_EXIST_ACCOUNT_CODE = 11;

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same key for a value to
     * round-trip.
     */
    protected static final String ARG_PARAM = "tipType";
    protected static final String ARG_PARAM2 = "isForceUpgrade";


    /**
     * Uses the arguments Bundle rather than constructor fields, because the arguments are kept
     * when the fragment is recreated and are read again in onCreate.
     */
    public static CheckFailedFragment newInstance(int tipType, boolean force) {
        CheckFailedFragment fragment = new CheckFailedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, tipType);
        args.putBoolean(ARG_PARAM2, force);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_check_failed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults, 0 and false. No branch matches 0, and
        // the button keeps its layout label.
        if (getArguments() != null) {
            mTipType = getArguments().getInt(ARG_PARAM);
            isForceUpgrade = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tipView = (TextView) view.findViewById(R.id.cnloginsdk_check_failed_tip);
        // An if-chain over the codes. For example, tipType 4 selects
        // cnloginsdk_mobile_validate_failed.
        if (mTipType == CHECK_IDCARD_FAILED_CODE) {
            String tip = getResources().getString(R.string.cnloginsdk_identify_failed);
            tipView.setText(tip);
        } else if (mTipType == CHANG_BIND_ALIPAY_FAILED_IDCARD_CODE) {
            String tip = getResources().getString(R.string.cnloginsdk_alipay_change_bind_failed);
            tipView.setText(tip);
        } else if (mTipType == UNBIND_MOBILE_CODE) {
            String tip = getResources().getString(R.string.cnloginsdk_unbind_mobile);
            tipView.setText(tip);
        } else if (mTipType == MOBILE_CHECK_FAILED_CODE) {
            String tip = getResources().getString(R.string.cnloginsdk_mobile_validate_failed);
            tipView.setText(tip);
        } else if (mTipType == CHANG_BIND_ALIPAY_FAILED_CODE) {
            String tip = getResources().getString(R.string.cnloginsdk_alipay_change_bind_retry);
            tipView.setText(tip);
        } else if (mTipType == ALIPAY_IDCARD_NOT_SAME_CODE) {
            String tip = getResources().getString(R.string.cnloginsdk_login_alipay_inconsistent);
            tipView.setText(tip);
        } else if (mTipType == BUC_ACCOUN_CODE) {
            //内网员工提示
            String tip = getResources().getString(R.string.cnloginsdk_inner_employee_tip);
            tipView.setText(tip);
        } else if (mTipType == UNSELECT_ACCOUNT_CODE) {
            //取消选择账号
            String tip = getResources().getString(R.string.cnloginsdk_no_choose_account);
            tipView.setText(tip);
        } else if (mTipType == MULTI_ACCOUNT_CODE) {
            //多个员工提示
            String tip = getResources().getString(R.string.cnloginsdk_mutil_employee_upgrade_failed);
            tipView.setText(tip);
        } else if (mTipType == ACCOUNT_UNBIND_MOBILD_CODE) {
            //绑定手机升级账户
            String tip = getResources().getString(R.string.cnloginsdk_upgrade_unbind_mobile);
            tipView.setText(tip);
        }
        checkFailedBtn = (Button) view.findViewById(R.id.cnlogisdk_continue_login_btn);
        // The flag only changes the label to the logout string. The click below sends
        // CONTINUE_LOGIN either way, so the listener must decide what a forced upgrade means.
        if (isForceUpgrade) {
            String tip = getResources().getString(R.string.cnloginsdk_logout);
            checkFailedBtn.setText(tip);
        }
        checkFailedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached, the click does nothing.
                if (mFragmentListener != null) {
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.CONTINUE_LOGIN);
                }
            }
        });
    }
}
