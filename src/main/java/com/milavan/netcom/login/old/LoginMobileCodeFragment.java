/*
 * Customizes the mobile-number and verification-code login screen in the same way as the account
 * screen. It forces non-history mode, adds a two-item protocol consent line and hides the region
 * selector. Every login action is gated behind protocol consent and resumes through doRealAction
 * once the user agrees.
 */
package com.milavan.netcom.login.old;

import android.graphics.Color;
import android.view.View;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.milavan.station.netcom.R;

import java.util.HashMap;

public class LoginMobileCodeFragment extends AliUserMobileLoginFragment {

    @Override
    protected int getLayoutContent() {
        // isHistoryMode is reset as a side effect of choosing the layout, so each time the layout
        // is requested the screen is put into normal mode.
        isHistoryMode = false;
        return R.layout.login_fragment_mobile_and_verification_code;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        ProtocolModel protocolModel = new ProtocolModel();
        protocolModel.protocolTitle = "已阅读并同意以下协议：《菜鸟服务协议》《隐私政策》";
        protocolModel.protocolItemColor = Color.parseColor("#111111");
        protocolModel.protocolItems = new HashMap<>();
        protocolModel.protocolItems.put("菜鸟服务协议", "https://policy.example/docs/#/content/sitepolicy_zh");
        // The privacy entry opens a different page from the one used on the account screen.
        protocolModel.protocolItems.put("隐私政策", "https://policy.example/docs/#/content/netcom_privacy_updated");
        ProtocolHelper.generateProtocol(protocolModel, mAttachedActivity, mProtocolTV, getPageName(), getPageSpm(), false);

        // The region picker is hidden, so the number is entered without a region choice. When
        // mRegionTV is null nothing is hidden.
        if (mRegionTV != null) {
            mRegionTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCheckLogin(int action) {
        // This is the same gate as on the account screen: with the switch off or no checkbox the
        // action runs at once, otherwise the dialog decides.
        if (mCheckBoxSwitch && (mProtocolCB != null && !mProtocolCB.isChecked())) {
            uiShown("checkAgreement_dialog");
            CNStationRegProtocolDialogFragment cnStationRegProtocolDialogFragment = new CNStationRegProtocolDialogFragment();
            cnStationRegProtocolDialogFragment.setTitle("为了更好地保障您的合法权益，请您阅读并同意以下协议：");
            cnStationRegProtocolDialogFragment.setContent("服务协议及隐私保护");
            cnStationRegProtocolDialogFragment.setOneKeyProtocol("《菜鸟服务协议》《隐私政策》");
            cnStationRegProtocolDialogFragment.setNeedAdaptElder(needAdaptElder);
            cnStationRegProtocolDialogFragment.setPageNameSpm(getPageName(), getPageSpm());
            cnStationRegProtocolDialogFragment.setFirst(false);
            cnStationRegProtocolDialogFragment.setPostiveBtnText("同意");
            cnStationRegProtocolDialogFragment.setNegativeBtnText("不同意");
            cnStationRegProtocolDialogFragment.setNagetive(v -> {
                if (isActive()) {
                    addControl("Agreement_Button_Agree");
                    cnStationRegProtocolDialogFragment.dismissAllowingStateLoss();
                }
            });
            // Agreeing ticks the box and resumes the same action code; declining only closes the
            // dialog.
            cnStationRegProtocolDialogFragment.setPositive(v -> {
                if (isActive()) {
                    addControl("Agreement_Button_Cancel");
                    cnStationRegProtocolDialogFragment.dismissAllowingStateLoss();
                    mProtocolCB.setChecked(true);
                    doRealAction(action);
                }
            });

            // A detached fragment shows nothing and runs nothing.
            if (getActivity() != null) {
                cnStationRegProtocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());
            }
        } else {
            doRealAction(action);
        }
    }
}
