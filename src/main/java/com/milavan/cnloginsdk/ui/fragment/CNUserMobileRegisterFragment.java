/*
 * Shows the phone registration screen. It sets the toolbar title, takes its protocol text from
 * CnProtocolUtil, and puts sending the SMS code behind the same agreement check the login screen
 * uses. The SMS check follows the style's isShowLoginProtocol() (on by default), while
 * registerAction always requires the box to be ticked.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNLoginSytle;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.ui.widget.SimpleCheckBox;
import com.milavan.cnloginsdk.utils.CnProtocolUtil;

public class CNUserMobileRegisterFragment extends AliUserMobileRegisterFragment {

    protected SimpleCheckBox mAgreeProtocolCB;


    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_mobile_register;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // getBaseActivity() is dereferenced directly; only a missing toolbar is tolerated.
        if (getBaseActivity().getToolbar() != null){
            String title = getResources().getString(R.string.cnloginsdk_register);
            getBaseActivity().getToolbar().setTitle(title);
        }

        mAgreeProtocolCB = (SimpleCheckBox) view.findViewById(R.id.cnloginsdk_agree_protocol);
        // Replaces the button's single click listener, so every SMS request passes through the
        // agreement check first.
        mSendSMSCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNeedAgreeProtocol();
            }
        });
    }

    @Override
    protected ProtocolModel getProtocolModel() {
        return CnProtocolUtil.generateProtocolModel(getContext());
    }

    @Override
    protected void registerAction() {
        // Unlike the SMS check, this check ignores isShowLoginProtocol, so registering needs the
        // box ticked even when the style turns the protocol off.
        if (!mAgreeProtocolCB.isChecked()) {
            protocolToast();
            return;
        }
        super.registerAction();
    }

    private void checkNeedAgreeProtocol(){
        CNLoginSytle loginStyle = CNSDKConfig.getCNLoginSytle();
        boolean needCheckProtocol = true;
        if (loginStyle != null) {
            needCheckProtocol = loginStyle.isShowLoginProtocol();
        }
        if(needCheckProtocol && !mAgreeProtocolCB.isChecked()){
            protocolToast();
            return;
        }
        sendSmsRequest();
    }


    private void protocolToast() {
        toast(getString(R.string.cnloginsdk_checkout_protocol_tip), Toast.LENGTH_SHORT);
    }

    private void sendSmsRequest(){
        // Queues ACTION_REG_SEND_SMS through addCheckAction, which hands the send to the base
        // class.
        addCheckAction(LoginClickAction.ACTION_REG_SEND_SMS);
    }

}
