/*
 * Customises the library's one-key login screen. It supplies its own layout and protocol dialog,
 * renders the protocol text into a TextView, and makes login wait on an agreement checkbox. The
 * global CNLoginSytle from CNSDKConfig controls both halves. When the style is non-null and hides
 * the protocol, initViews hides the protocol row and onOneKeyLogin skips the checkbox check. A
 * null style counts as showing the protocol.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.login.ui.OneKeyLoginFragment;
import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNLoginSytle;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.ui.widget.SimpleCheckBox;
import com.milavan.cnloginsdk.utils.CnProtocolUtil;

public class CnOneKeyLoginFragment extends OneKeyLoginFragment {

    protected SimpleCheckBox mAgreeProtocolCB;
    protected LinearLayout mProtocolContainerLL;
    protected TextView mProtocolTV;


    @Override
    protected RegProtocolDialog getRegProtocolDialog() {

        return new MilavanProtocolDialog();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_one_key_login;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mProtocolTV = (TextView) rootView.findViewById(R.id.cnloginsdk_login_protocol_view);
        mProtocolContainerLL = (LinearLayout) rootView.findViewById(R.id.cnloginsdk_login_protocol_container);
        mAgreeProtocolCB = (SimpleCheckBox) rootView.findViewById(R.id.cnloginsdk_login_agree_protocol);
        // Runs after super.initViews. The text is built from the model that CnProtocolUtil
        // returns, not from getProtocolModel below.
        ProtocolHelper.generateProtocol(CnProtocolUtil.generateProtocolModel(getContext()),
            mAttachedActivity, mProtocolTV, "Page_Login", true);

        CNLoginSytle cnLoginSytle = CNSDKConfig.getCNLoginSytle();
        if (cnLoginSytle != null && !cnLoginSytle.isShowLoginProtocol()) {
            mProtocolContainerLL.setVisibility(View.GONE);
        }

    }

    @Override
    protected ProtocolModel getProtocolModel() {
        ProtocolModel protocolModel = super.getProtocolModel();
        // Changes only the link color, set to a color resource id, on the model the parent
        // returns. All other fields stay as the parent set them.
        protocolModel.protocolItemColor = R.color.cnloginsdk_blue_color_1;
        return protocolModel;
    }

    @Override
    protected void onOneKeyLogin() {
        CNLoginSytle cnLoginSytle = CNSDKConfig.getCNLoginSytle();
        // A null style gives true, a style that shows the protocol gives true, and a style that
        // hides it gives false.
        boolean needCheckProtocol = ((cnLoginSytle == null || cnLoginSytle.isShowLoginProtocol()));

        // Returning early means login never starts. super.onOneKeyLogin runs only when the box is
        // ticked or the check is off.
        if (needCheckProtocol && !mAgreeProtocolCB.isChecked()) {
            toast(getString(R.string.cnloginsdk_checkout_protocol_tip), Toast.LENGTH_SHORT);
            return;
        }
        super.onOneKeyLogin();
    }
}
