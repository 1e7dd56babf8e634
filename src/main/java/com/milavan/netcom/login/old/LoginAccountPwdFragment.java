/*
 * Customizes the account-and-password login screen of the login library. After the base setup it
 * adds a two-item protocol consent line and hides a debug entry. Before any login action,
 * onCheckLogin makes sure the protocol box is ticked, asking through a dialog when it is not, and
 * then hands off to the base class's doRealAction. switchToQrcodeLogin packs the current screen
 * state into one Intent for the hosting login activity.
 */
package com.milavan.netcom.login.old;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.fastjson.JSON;
import com.milavan.netcom.activity.mock.MockEnterActivity;
import com.milavan.station.netcom.R;

import java.util.HashMap;

public class LoginAccountPwdFragment extends AliUserLoginFragment {

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // Each protocol item maps its visible title to the page it opens. generateProtocol renders
        // the title and items into mProtocolTV, colouring the items #111111.
        ProtocolModel protocolModel = new ProtocolModel();
        protocolModel.protocolTitle = "已阅读并同意以下协议：《菜鸟服务协议》《隐私政策》";
        protocolModel.protocolItemColor = Color.parseColor("#111111");
        protocolModel.protocolItems = new HashMap<>();
        protocolModel.protocolItems.put("菜鸟服务协议", "https://policy.example/docs/#/content/sitepolicy_zh");
        protocolModel.protocolItems.put("隐私政策", "https://policy.example/docs/#/content/station_privacy_updated");
        ProtocolHelper.generateProtocol(protocolModel, mAttachedActivity, mProtocolTV, getPageName(), getPageSpm(), false);
        try {
            // The debug tool view is hidden only when this layout contains it and the fragment is
            // attached to an activity; otherwise it keeps its layout visibility.
            View debugToolView = view.findViewById(R.id.tv_debug_tool);
            if (debugToolView != null && getActivity() != null) {
                debugToolView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            View debugToolView = view.findViewById(R.id.tv_debug_tool);
            if (debugToolView != null && getActivity() != null) {
                debugToolView.setVisibility(View.GONE);
            }
        }

    }

    private void openMockEnter(View v) {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MockEnterActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCheckLogin(int action) {
        // Consent is asked only when the switch is on, the box exists and it is unticked. For
        // example, with mCheckBoxSwitch false or mProtocolCB null, the action goes straight to
        // doRealAction with nothing ticked.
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
            // This button only records the click and closes the dialog, so the pending action is
            // dropped and the user stays on the form.
            cnStationRegProtocolDialogFragment.setNagetive(v -> {
                if (isActive()) {
                    addControl("Agreement_Button_Agree");
                    cnStationRegProtocolDialogFragment.dismissAllowingStateLoss();
                }
            });
            // The box is ticked before the action resumes, so a later onCheckLogin on this screen
            // skips the dialog. isActive keeps a late click from acting on a fragment that is
            // gone.
            cnStationRegProtocolDialogFragment.setPositive(v -> {
                if (isActive()) {
                    addControl("Agreement_Button_Cancel");
                    cnStationRegProtocolDialogFragment.dismissAllowingStateLoss();
                    mProtocolCB.setChecked(true);
                    doRealAction(action);
                }
            });

            // A detached fragment has no fragment manager to show in, so neither the dialog nor
            // the action happens.
            if (getActivity() != null) {
                cnStationRegProtocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());
            }
        } else {
            doRealAction(action);
        }
    }

    protected void switchToQrcodeLogin() {
        Intent intent = new Intent();
        // forceNormalMode is the inverse of isHistoryMode. The typed account is forwarded only
        // outside history mode and only when isMobileValid accepts it.
        intent.putExtra("forceNormalMode", !isHistoryMode);
        if (!isHistoryMode && mAccountET != null) {
            String phone = mAccountET.getText().toString();
            if (isMobileValid(phone)) {
                intent.putExtra("account", phone);
            }
        }
        if (mProtocolCB != null) {
            intent.putExtra("check", mProtocolCB.isChecked());
        }
        if (mUserLoginPresenter != null && mUserLoginPresenter.getLoginParam() != null) {
            // Only the current source is copied into a fresh LoginParam and sent as JSON; every
            // other field keeps its default.
            LoginParam loginParam = new LoginParam();
            loginParam.source = (mUserLoginPresenter.getLoginParam().source);
            String loginParamStr = JSON.toJSONString(loginParam);
            intent.putExtra("PARAM_LOGIN_PARAM", loginParamStr);
        }
        intent.putExtra("degrade", isDegrade);
        mUserLoginActivity.gotoMobileLoginFragment(intent);
        mUserLoginActivity.gotoGuideFragment(intent, AliUserLogin.mAppreanceExtentions);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.login_fragment_account_and_password;
    }

}
