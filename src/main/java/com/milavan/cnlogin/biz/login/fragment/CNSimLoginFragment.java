/*
 * One-tap login screen that shows a masked phone number and logs in through OneKeyLoginPresenter.
 * SmsLoginPresenter serves as the fallback when the server asks to verify the mobile.
 * initArguments must run before initViews, since both presenters are built from the loginParam it
 * parses. The isSendSms flag records which presenter is currently in use, so onActivityResult
 * routes results to it. On failure, or when the user taps the other-login button, the screen hands
 * over to the activity's password-or-SMS fragment. After a successful SMS send it pushes the
 * SMS-code fragment, passing the serialized login parameters.
 */
package com.milavan.cnlogin.biz.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.track.SceneManager;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.presenter.OneKeyLoginPresenter;
import com.milavan.cnlogin.biz.login.presenter.SmsLoginPresenter;
import com.milavan.cnlogin.biz.login.viewer.OneKeyLoginViewer;
import com.milavan.cnlogin.biz.login.viewer.SmsLoginViewer;

import java.util.Map;

/**
 *
 * 快捷登录界面的基类
 *
 */
public class CNSimLoginFragment extends BaseLoginFragment implements OneKeyLoginViewer, SmsLoginViewer {
    /**
     * These three values come from the arguments. They are reported as page parameters and
     * returned through getSimProtocolName and getSimProtocolUrl.
     */
    protected String simProtocolName;
    protected String simProtocolUrl;
    protected String maskPhoneNum;

    @Nullable
    protected Button loginBtn;
    protected OneKeyLoginPresenter simPresenter;
    protected SmsLoginPresenter smsPresenter;
    @Nullable
    protected TextView phoneNumTv;
    @Nullable
    protected TextView otherLoginBtn;

    /**
     * Never null after initArguments: a fresh LoginParam is used when none was passed or parsing
     * failed. Both presenters are created from it.
     */
    protected LoginParam loginParam = null;
    /**
     * True once the SMS fallback has started; set back to false when the user taps the one-key
     * login button.
     */
    protected boolean isSendSms = false;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_fragment_login_sim;
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_SimLogin);
    }

    @Override
    public void onPageView() {
        SceneManager.getInstance().updateScene("scene_login_sim");
        super.onPageView();
    }

    @Override
    protected void extraPageParam(@NonNull Map<String, String> map) {
        super.extraPageParam(map);
        // These stay null if initArguments received no Bundle.
        map.put("sim_phoneNumber", maskPhoneNum);
        map.put("sim_protocolName", simProtocolName);
        map.put("sim_protocolURL", simProtocolUrl);
    }

    @Override
    protected void initArguments(@Nullable Bundle arguments) {
        super.initArguments(arguments);

        try {
            loginParam = null;
            if (arguments != null) {
                String loginParamStr = (String) arguments.get("PARAM_LOGIN_PARAM");
                // Blanks the stored JSON after reading it. A later call with the same Bundle then
                // finds an empty string and falls back to a new LoginParam.
                arguments.putString("PARAM_LOGIN_PARAM", "");
                if (!TextUtils.isEmpty(loginParamStr)) {
                    loginParam = JSON.parseObject(loginParamStr, LoginParam.class);
                }
                maskPhoneNum = arguments.getString("sim_phoneNumber", "");
                simProtocolName = arguments.getString("sim_protocolName", "");
                simProtocolUrl = arguments.getString("sim_protocolURL", "");
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        if (loginParam == null) {
            loginParam = new LoginParam();
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The title is cleared and the close icon set only when the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
            }

            ((BaseActivity) getActivity()).setNavigationCloseIcon();
        }

        // 显示脱敏手机号码
        phoneNumTv = (TextView) rootView.findViewById(R.id.cnuser_onekey_login_account_tv);
        if(phoneNumTv != null) {
            phoneNumTv.setText(maskPhoneNum);
        }

        loginBtn = (Button) rootView.findViewById(R.id.cnuser_onekey_login_btn);
        SingleClick.set(loginBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_simLoginBtn));
            // The login runs inside the inherited clickActionCheck. Resetting isSendSms sends
            // later activity results to the one-key presenter.
            clickActionCheck(() -> {
                isSendSms = false;
                showLoading();
                simPresenter.login();
            });
        });

        otherLoginBtn = (TextView) rootView.findViewById(R.id.cnuser_switch_recommend_login);
        SingleClick.set(otherLoginBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_otherLoginBtn));
            goRecommendLogin();
        });

        if(needAdaptElder){
            ElderUtil.scaleTextSize(loginBtn,otherLoginBtn,phoneNumTv);
        }

        // The presenters are created only after the views exist, because they call back into this
        // viewer. Only the one-key presenter is started; the SMS one is used on demand.
        simPresenter = new OneKeyLoginPresenter(this, loginParam);
        smsPresenter = new SmsLoginPresenter(this, loginParam);
        simPresenter.onStart();
    }


    @Override
    public void onDestroy() {
        // Cancels both presenters after the base has cleared loginActivity, so no presenter
        // callback reaches this destroyed fragment.
        super.onDestroy();
        if (simPresenter != null) {
            simPresenter.cancel();
        }
        if (smsPresenter != null) {
            smsPresenter.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: after onNeedVerifyMobileForReg sets the flag, results go to smsPresenter; after
        // a tap on the one-key button, they go to simPresenter.
        if (isSendSms) {
            smsPresenter.onActivityResult(requestCode, resultCode, data);
        } else {
            simPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void switchToRecommendLogin() {
        // Serves the failure path, so the failure toast appears before switching.
        ToastUtil.toast(R.string.cnUserBiz_simLoginFailTip);
        goRecommendLogin();
    }

    private void goRecommendLogin() {
        endLoading();
        /**
         * 跳转到推荐登录
         */
        Intent intent = loginActivity.getIntent();
        intent.putExtra("forceNormalMode", true);
        loginActivity.goPwdOrSMSFragment(intent);
    }

    @Override
    public void setLoginAccountInfo(String account) {

    }

    @Override
    public void onCheckCodeError() {

    }

    @Override
    public void onNeedVerifyMobileForReg(String token, String mobile) {
        isSendSms = true;
        // Builds SMS parameters for the mobile with the fixed CN and 86 codes. It then tags them
        // with this page, the simLogin source and a fresh trace id before requesting the code.
        smsPresenter.buildSMSLoginParam(mobile, null, getCountryCode(), getPhoneCode());
        if(smsPresenter.getLoginParam() != null) {
            smsPresenter.getLoginParam().loginSourcePage = getPageName();
            smsPresenter.getLoginParam().loginSourceType = "simLogin";
            smsPresenter.getLoginParam().traceId = TraceUtil.generateTraceId("simLogin", getPageName());
        }
        smsPresenter.sendSms();
    }

    @Override
    public void onSendSmsSuccess(long count, boolean status) {
        // Navigation is skipped when the fragment is no longer active.
        if(isActive()) {
            // 跳转到短信验证码登录页
            Intent intent = new Intent();
            // The parameters travel as JSON under PARAM_LOGIN_PARAM, the same key initArguments
            // reads.
            intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(smsPresenter.mLoginParam));
            intent.putExtra("pageTag", "cnuser_onekey_login");
            intent.putExtra("forceNormalMode", true);
            intent.putExtra("account", smsPresenter.mLoginParam.loginAccount);
            // The SMS fragment comes from the appearance configuration, so a host can supply its
            // own page.
            Fragment smsLoginfragment = CnUserLogin.getInstance().mAppreanceExtentions.getSmsLoginFragment();
            smsLoginfragment.setArguments(intent.getExtras());
            loginActivity.addFragment(smsLoginfragment, "cnuser_smscode_login");
        }
    }

    @Override
    @Nullable
    protected String getSimProtocolName() {
        return simProtocolName;
    }

    @Override
    @Nullable
    protected String getSimProtocolUrl() {
        return simProtocolUrl;
    }

    /**
     * Fixed to mainland China together with getPhoneCode; subclasses can override both for other
     * regions.
     */
    public String getCountryCode(){
        return "CN";
    }

    public String getPhoneCode(){
        return "86";
    }
}
