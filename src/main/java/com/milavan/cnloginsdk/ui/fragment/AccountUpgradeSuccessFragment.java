/*
 * Shows the mobile number an account was upgraded to, with a button that ends the current session.
 * The number arrives through the fragment arguments from newInstance. It is read back in onCreate,
 * before initViews puts it on screen. Tapping the button closes the host activity, then clears the
 * stored login state and logs out.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.LoginController;

public class AccountUpgradeSuccessFragment extends CnBaseFragment {

    public static AccountUpgradeSuccessFragment newInstance(String mobile) {
        AccountUpgradeSuccessFragment fragment = new AccountUpgradeSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    /// View
    protected TextView mobileView;
    protected Button mLoginBtn;
    /// Data
    protected static final String ARG_PARAM = "upgradeStrategy";
    protected String mMobile;

    @Override
    protected int getLayoutContent() {

        return R.layout.cnloginsdk_fragment_account_upgrade_success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mMobile stays null, so the text view is given null.
        if (getArguments() != null) {
            mMobile = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mobileView = (TextView) view.findViewById(R.id.cnloginsdk_account_upgrade_success_mobile);
        mobileView.setText(mMobile);
        mLoginBtn = (Button) view.findViewById(R.id.cnloginsdk_account_upgrade_success_login);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity can return null once detached; finishing is then skipped, but the
                // session is still cleared.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                // Clears the saved login info for the current user id, then remembered account
                // names and the SDK session, before calling logout.
                LoginController.getInstance().clearLoginInfo(Login.getUserId());
                LoginController.getInstance().clearHistoryNames();
                CNSessionManager.getInstance().clear();
                CNSDKConfig.logout(getContext(), null, null);
            }
        });
    }

}
