/*
 * Drives one-tap registration for the phone number already tied to the device's SIM, shown only in
 * masked form. The masked number and the protocol name and URL are read from the arguments
 * bundle, displayed, and added to page tracking. The register button shows loading and calls
 * SimRegisterPresenter. Its callbacks either hand off to login or fall back to the SMS
 * registration page in the host activity.
 */
package com.milavan.cnlogin.biz.register.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.SceneManager;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.common.base.BaseRegisterFragment;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.register.CnRegisterActivity;
import com.milavan.cnlogin.biz.register.presenter.SimRegisterPresenter;
import com.milavan.cnlogin.biz.register.viewer.RegisterViewer;

import java.util.Map;

/**
 * 一键注册
 */
public class CNSimRegisterFragment extends BaseRegisterFragment implements RegisterViewer {

    //<editor-fold desc="component">
    private static final String TAG = "CNSimRegisterFragment";
    protected TextView maskPhoneTv;
    protected Button registerBtn;
    //</editor-fold>

    //<editor-fold desc="注册方式切换">
    protected TextView otherRegisterBtn;
    //</editor-fold>

    //<editor-fold desc="Presenter">
    protected SimRegisterPresenter presenter;
    //</editor-fold>

    //<editor-fold desc="IntentExtras">
    protected String maskPhoneNum, simProtocolName, simProtocolUrl;
    //</editor-fold>

    //<editor-fold desc="代码入口">
    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_fragment_register_sim;
    }
    //</editor-fold>

    //<editor-fold desc="UT">
    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_SimRegister);
    }

    @Override
    public void onPageView() {
        SceneManager.getInstance().updateScene("scene_register_sim");
        super.onPageView();
    }

    @Override
    protected void extraPageParam(@NonNull Map<String, String> params) {
        super.extraPageParam(params);
        // Tracking keys match the bundle keys read in initArguments, so the page event records the
        // same values that were passed in.
        params.put("sim_phoneNumber", maskPhoneNum);
        params.put("sim_protocolName", simProtocolName);
        params.put("sim_protocolURL", simProtocolUrl);
    }
    //</editor-fold>

    @Override
    protected void initArguments(@Nullable Bundle arguments) {
        super.initArguments(arguments);
        if (arguments != null) {
            // Missing keys default to an empty string, but a null bundle leaves all three fields
            // null.
            maskPhoneNum = arguments.getString("sim_phoneNumber", "");
            simProtocolName = arguments.getString("sim_protocolName", "");
            simProtocolUrl = arguments.getString("sim_protocolURL", "");
            LogAdapter.i(TAG, "initArguments maskPhoneNum:" + maskPhoneNum
                    + ";simProtocolName:" + simProtocolName
                    + ";simProtocolUrl:" + simProtocolUrl);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setNavigationCloseIcon();
        }

        maskPhoneTv = (TextView) rootView.findViewById(R.id.cnuser_onekey_reg_account_tv);
        // Overwrites the layout's text only when a masked number was actually provided.
        if (maskPhoneTv != null && !TextUtils.isEmpty(maskPhoneNum)) {
            maskPhoneTv.setText(maskPhoneNum);
        }

        registerBtn = (Button) rootView.findViewById(R.id.cnuser_onekey_reg_btn);
        SingleClick.set(registerBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_simRegisterBtn));
            clickActionCheck(() -> {
                // Loading starts here and is ended by both presenter callbacks, so each request
                // path shows and hides it once.
                showLoading();
                presenter.register();
            });
        });

        otherRegisterBtn = (TextView) rootView.findViewById(R.id.cnuser_switch_mobile_reg);
        SingleClick.set(otherRegisterBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_smsRegisterBtn));
            // Records the same click element as the SMS register button, because this link leads
            // to that page.
            switchToMobileRegPage();
        });

        if (needAdaptElder) {
            ElderUtil.scaleTextSize(registerBtn, otherRegisterBtn, maskPhoneTv);
        }

        presenter = new SimRegisterPresenter(this);
    }

    @Override
    public void onDestroy() {
        // Stops any in-flight registration so no callback reaches this fragment after destroy.
        presenter.cancel();
        presenter = null;
        super.onDestroy();
    }

    //<editor-fold desc="注册请求">
    @Override
    public void onRegisterSuccess(String userId) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterSucceed));
        ServiceFactory.getService(NavigatorService.class).registerSuccessToLogin(getContext(), userId);
        endLoading();
    }

    @Override
    public void onRegisterFail(@Nullable String failReason) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterFailed));
        ToastUtil.toast(TextUtils.isEmpty(failReason)
                ? ResourceUtil.getString(R.string.cnUserBiz_simRegisterFailTip) : failReason);
        // A failed one-tap attempt sends the user to SMS registration instead of leaving them here
        // to retry.
        switchToMobileRegPage();
        endLoading();
    }
    //</editor-fold>

    //<editor-fold desc="注册方式切换">
    protected void switchToMobileRegPage() {
        if (getActivity() instanceof CnRegisterActivity) {
            // This business event is logged both on failure and on a manual switch. Nothing
            // happens when the host is not CnRegisterActivity.
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_failedToSmsRegister));
            ((CnRegisterActivity) getActivity()).gotoMobileRegFragment(null);
        }
    }
    //</editor-fold>

    //<editor-fold desc="get">
    @Override
    @Nullable
    protected String getSimProtocolName() {
        // Read by the base class. It is null or empty when the bundle supplied no protocol name.
        return simProtocolName;
    }

    @Override
    @Nullable
    protected String getSimProtocolUrl() {
        return simProtocolUrl;
    }
    //</editor-fold>
}
