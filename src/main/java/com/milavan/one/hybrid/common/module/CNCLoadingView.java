/*
 * Shows and hides one loading dialog for script pages, kept in mLoadingDialog. show first
 * dismisses any visible dialog and then builds one with the given message. The field is cleared
 * both by dismiss and by the dialog's own dismiss listener, so the next show starts from null.
 */
package com.milavan.one.hybrid.common.module;

import android.content.DialogInterface;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.view.LoadingProgressDialog;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCLoadingView extends BaseCNCHybridModule {
    public static final String TAG = "CNCLoadingView";

    private static final String ACTION_SHOW = "show";

    private static final String ACTION_DISMISS = "dismiss";

    /**
     * Cleared by dismiss() and by the dismiss listener set in show, so it is null after any
     * dismissal.
     */
    private LoadingProgressDialog mLoadingDialog;

    @JSMethod
    public void show(String msg) {
        try {
            // Dismissing first means a second show with a different msg replaces the dialog
            // instead of keeping the old text.
            dismiss();
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingProgressDialog(getActivity(), msg);
                // Also clears the field when the user cancels with back (setCancelable(true)),
                // which dismisses the dialog without going through dismiss().
                mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mLoadingDialog = null;
                    }
                });
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setCancelable(true);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            handleCommonException(e);
        }

    }

    @JSMethod
    public void dismiss() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_SHOW);
        actions.add(ACTION_DISMISS);
        return actions;
    }

    /**
     * The H5 show passes null, so H5 pages cannot set the message text. Unknown actions fall
     * through and still return true.
     */
    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        String action = getH5Method(event);
        switch (action) {
            case ACTION_SHOW:
                show(null);
                break;
            case ACTION_DISMISS:
                dismiss();
                break;
        }
        return true;
    }

}
