/*
 * Shows a protocol-agreement checkbox and text, and holds a user action back until the protocol is
 * agreed. The host activity, when it implements IProtocol, decides whether the checkbox is
 * supported, stores the checked state and hears of every change. initViews must run first so the
 * viewer and views are bound. Subclasses fill in the protocol name, URL and extra text through the
 * overridable getters.
 */
package com.milavan.cnlogin.biz.login.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.BaseFragment;
import com.milavan.cnlogin.biz.common.biz.IActionCheck;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.entity.ProtocolModel;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.ProtocolHelper;
import com.milavan.cnlogin.biz.common.util.ScreenUtil;
import com.milavan.cnlogin.biz.common.widget.dialog.ProtocolCheckDialog;
import com.milavan.cnlogin.biz.login.viewer.IProtocol;

abstract public class ProtocolFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @Nullable
    protected CheckBox protocolCheckBox;

    @Nullable
    protected TextView protocolTv;

    @Nullable
    protected IProtocol protocolViewer;

    @Override
    protected void initViews(View contentView) {
        // If the activity is not an IProtocol, protocolViewer stays null, so supportCheckBox is
        // false and both views are hidden.
        if (getActivity() instanceof IProtocol) {
            protocolViewer = (IProtocol) getActivity();
        }

        protocolCheckBox = (CheckBox) contentView.findViewById(R.id.cnuser_reg_checkbox);
        protocolTv = (TextView) contentView.findViewById(R.id.cnuser_protocol_tv);

        if(supportCheckBox()) {
            if(protocolCheckBox != null) {
                // The listener is attached before setChecked, so applying the host's state calls
                // back into the host only when it differs from the box's current state, writing
                // the same value back.
                protocolCheckBox.setOnCheckedChangeListener(this);
                protocolCheckBox.setBackgroundResource(CnUserLogin.getInstance().mAppreanceExtentions.getCheckBoxDrawable());
                protocolCheckBox.setChecked(isChecked());
            }

            // protocolTv may be null here and is passed on as it is.
            ProtocolHelper.generateProtocol(getProtocolModel(), protocolTv, true);

            if(needAdaptElder) {
                ElderUtil.scaleTextSize(protocolTv);
                ElderUtil.viewScale(protocolCheckBox, 1.2f, ScreenUtil.dip2px(2f));
            }

        } else {
            if(protocolTv != null) {
                protocolTv.setVisibility(View.GONE);
            }

            if(protocolCheckBox != null) {
                protocolCheckBox.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    protected ProtocolModel getProtocolModel() {
        // The fixed prefix string is combined with the subclass values; with the default getters,
        // name, URL and extra are all null.
        return ProtocolHelper.generateProtocolModel(ResourceUtil.getString(R.string.cnUserBiz_protocolPrefix), getSimProtocolName(), getSimProtocolUrl(), getProtocolExtra());
    }

    @Nullable
    protected String getSimProtocolName() {
        return null;
    }

    @Nullable
    protected String getSimProtocolUrl() {
        return null;
    }

    @Nullable
    protected String getProtocolExtra() {
        return null;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(protocolViewer != null) {
            protocolViewer.setProtocolChecked(isChecked);
        }
    }

    protected boolean supportCheckBox() {
        return protocolViewer != null && protocolViewer.supportCheckBox();
    }

    protected boolean isChecked() {
        return (protocolViewer != null && protocolViewer.isProtocolChecked());
    }

    /**
     * True only when the checkbox is supported and the host reports it unchecked. Supported and
     * unchecked shows the dialog; unsupported lets the action run at once.
     */
    protected boolean clickActionJudge() {
        return (supportCheckBox() && !isChecked());
    }

    protected void clickActionCheck(@NonNull final IActionCheck check) {
        if (clickActionJudge()) {
            final ProtocolCheckDialog dialog = new ProtocolCheckDialog();
            dialog.setOneKeyProtocol(getSimProtocolName());
            dialog.setOneKeyProtocolUrl(getSimProtocolUrl());
            dialog.setProtocolExtra(getProtocolExtra());
            dialog.setPostiveBtnText(getString(R.string.cnUserBiz_agree));
            // Agreeing checks the box, which marks the host as agreed through onCheckedChanged,
            // then runs the held action. The isActive guard skips all of this once the fragment is
            // no longer active.
            dialog.setPositive(v -> {
                if (isActive()) {
                    TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_agreeProtocol));

                    if(protocolCheckBox != null) {
                        protocolCheckBox.setChecked(true);
                    }
                    check.afterCheck();
                    dialog.dismissAllowingStateLoss();
                }
            });
            dialog.setNegativeBtnText(getString(R.string.cnUserBiz_disagree));
            // Declining only closes the dialog, so the action is never run and the checked state
            // is unchanged.
            dialog.setNagetive(v -> {
                if (isActive()) {
                    TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_cancelProtocol));
                    dialog.dismissAllowingStateLoss();
                }
            });
            // The page name is used as the dialog's fragment tag.
            dialog.show(getChildFragmentManager(), getPageName());
        } else {
            check.afterCheck();
        }
    }
}
