// Stand-in for the AliUser login SDK's protocol dialog: shows its layout.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RegProtocolDialog extends DialogFragment {

    protected int getLayoutContent() {
        return com.ali.user.mobile.ui.R.layout.cnloginsdk_aliuser_dialog_protocol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutContent(), container, false);
    }
}
