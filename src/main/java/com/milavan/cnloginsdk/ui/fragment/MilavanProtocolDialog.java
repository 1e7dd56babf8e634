/*
 * Shows the registration protocol dialog with its own layout and two links. One opens the service
 * protocol page and the other opens the privacy page, in the web view reached through
 * NavigatorManager. onCreateView keeps the root view in mView so that onActivityCreated, which the
 * fragment lifecycle calls later, can look up the links and attach their click handlers.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.utils.CnProtocolUtil;

public class MilavanProtocolDialog extends RegProtocolDialog {

    protected View mView;

    protected TextView milavanProtocol;
    protected TextView policyProtocol;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_milavan_protocol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the view. It is kept here because onActivityCreated needs it, and
        // getView() is not used.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both ids must exist in cnloginsdk_milavan_protocol; the results are dereferenced without
        // null checks.
        milavanProtocol = (TextView) mView.findViewById(R.id.cnloginsdk_cn_protocal);
        policyProtocol = (TextView) mView.findViewById(R.id.cnloginsdk_policy_protocal);

        milavanProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from CnProtocolUtil each time the link is clicked. No login
                // parameters or return data are passed, so the page opens without login context.
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), CnProtocolUtil.getServiceProtocol(), (LoginParam) null, (LoginReturnData) null);
            }
        });
        policyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), CnProtocolUtil.getPrivacyProtocol(), (LoginParam) null, (LoginReturnData) null);
            }
        });
    }

}
