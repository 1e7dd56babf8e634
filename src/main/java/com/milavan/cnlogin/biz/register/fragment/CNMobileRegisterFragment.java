/*
 * Drives SMS-code registration: the user enters a phone number, optionally picks a region,
 * requests a code, then submits the code with a password. Text watchers keep the send and register
 * buttons enabled or disabled, and the click handlers check input before calling the
 * CodeRegisterPresenter. The presenter reports back through the CodeRegisterViewer callbacks,
 * which start the countdown, show the hint or alert, and always end loading. buildRegisterParam is
 * the single place where the field values and the remote switches are gathered into a request. The
 * same request goes out for both sending the code and registering.
 */
package com.milavan.cnlogin.biz.register.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.SceneManager;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.biz.RegionChoiceActivity;
import com.milavan.cnlogin.biz.common.model.RegionInfo;
import com.milavan.cnlogin.biz.common.util.CountryCodeUtil;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.KeyboardUtil;
import com.milavan.cnlogin.biz.common.util.RegularUtil;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.widget.CountDownButton;
import com.milavan.cnlogin.biz.common.widget.PhoneInputEdit;
import com.milavan.cnlogin.biz.common.widget.TextChangedWatcher;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.fragment.ProtocolFragment;
import com.milavan.cnlogin.biz.login.viewer.IRegionCountryCode;
import com.milavan.cnlogin.biz.register.presenter.CodeRegisterPresenter;
import com.milavan.cnlogin.biz.register.rpc.request.RegisterParam;
import com.milavan.cnlogin.biz.register.viewer.CodeRegisterViewer;

import java.util.HashMap;

/**
 * 短信注册
 */
public class CNMobileRegisterFragment extends ProtocolFragment implements CodeRegisterViewer {

    //<editor-fold desc="component">
    private static final String TAG = "CNMobileRegisterFragment";
    /**
     * Null when the layout has no view with this id, which is why every use is guarded.
     */
    @Nullable
    protected View mobileClearBtn;
    @Nullable
    protected PhoneInputEdit mobileEdit;
    @Nullable
    protected EditText smsCodeEdit;
    @Nullable
    protected CountDownButton sendSmsBtn;
    @Nullable
    protected Button registerBtn;
    @Nullable
    protected EditText passwordEdit;
    @Nullable
    protected TextView passwordHintTv;
    /**
     * Shows the "code sent" tip; it is shown only after a successful send and hidden again on
     * failure or when the phone field is cleared.
     */
    protected TextView smsHintTv;
    //</editor-fold>

    //<editor-fold desc="Presenter">
    protected CodeRegisterPresenter presenter;
    //</editor-fold>

    //<editor-fold desc="相似度检测">
    protected boolean mobileCheckSimilarity = true;
    //</editor-fold>

    //<editor-fold desc="国家代码">
    @Nullable
    protected TextView regionTv;
    /**
     * Stays null unless the region view is visible, and getCountryCode then falls back to "CN".
     */
    protected RegionInfo regionInfo;
    //</editor-fold>

    //<editor-fold desc="代码入口">
    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_fragment_register_sms;
    }
    //</editor-fold>

    //<editor-fold desc="UT">
    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_SmsRegister);
    }

    @Override
    public void onPageView() {
        SceneManager.getInstance().updateScene("scene_register_sms");
        super.onPageView();
    }
    //</editor-fold>

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        mobileEdit = (PhoneInputEdit) rootView.findViewById(R.id.cnuser_register_mobile_et);
        mobileClearBtn = rootView.findViewById(R.id.cnuser_phoneInputClearBtn);
        if (mobileEdit != null) {
            // Caps raw input at 20 characters, spaces included, before getMobile strips them.
            mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            // Runs on every phone text change: sending a code needs a non-empty number, and the
            // register button state also depends on it.
            mobileEdit.bind(mobileClearBtn, () -> {
                if (sendSmsBtn != null) {
                    sendSmsBtn.setEnabled(!TextUtils.isEmpty(mobileEdit.getText()));
                }
                checkRegAble();
            });
        }
        // Clearing the number also hides any previous "code sent" tip, because that tip referred
        // to the old number.
        SingleClick.set(mobileClearBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_clearAccountInput));
            mobileEdit.getEditableText().clear();
            switchSmsHintShow(false);
        });

        smsCodeEdit = (EditText) rootView.findViewById(R.id.cnuser_register_sms_code_et);
        if (smsCodeEdit != null) {
            smsCodeEdit.addTextChangedListener(new TextChangedWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkRegAble();
                }
            });
        }

        sendSmsBtn = (CountDownButton) rootView.findViewById(R.id.cnuser_register_send_smscode_btn);
        SingleClick.set(sendSmsBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_sendSmsBtn));
            // The send action goes through the base class's clickActionCheck, and sendCode runs
            // only if that check lets it through.
            clickActionCheck(this::sendCode);
        });
        if (sendSmsBtn != null) {
            // When the countdown ends, the button is re-enabled only if a number is still present;
            // an empty field keeps it disabled.
            sendSmsBtn.setFinishListener(() -> {
                if (mobileEdit != null) {
                    sendSmsBtn.setEnabled(!TextUtils.isEmpty(mobileEdit.getText()));
                }
            });
        }

        registerBtn = (Button) rootView.findViewById(R.id.cnuser_register_reg_btn);
        SingleClick.set(registerBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_smsRegisterBtn));
            clickActionCheck(() -> {
                // The password is checked only at submit time. checkRegAble ignores it, so the
                // button can be enabled while the password is still invalid.
                if (!RegularUtil.isPasswordValid(getPassword())) {
                    TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_pwdCheck_failed));
                    ToastUtil.toast(R.string.cnUserBiz_pwdError);
                    return;
                }

                presenter.register(buildRegisterParam());
            });
        });

        SingleClick.set((RelativeLayout) rootView.findViewById(R.id.cnuser_region_rl), v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_chooseCountryCode));
            RegionChoiceActivity.startForResult(getActivity());
        });
        regionTv = (TextView) rootView.findViewById(R.id.cnuser_region_tv);
        smsHintTv = (TextView) rootView.findViewById(R.id.cnuser_send_sms_success_tip);
        passwordEdit = (EditText) rootView.findViewById(R.id.cnuser_register_password_et);
        passwordHintTv = (TextView) rootView.findViewById(R.id.cnuser_register_password_tip);

        KeyboardUtil.noSafePasswordEdit(passwordEdit);

        if (needAdaptElder) {
            ElderUtil.scaleTextSize(regionTv, smsCodeEdit, mobileEdit, sendSmsBtn,
                    registerBtn, passwordEdit);
        }
        // Created after all views are found, because its callbacks touch these views.
        presenter = new CodeRegisterPresenter(this);

        // Called last because onUpdateRegionInfo needs regionTv and mobileEdit to be assigned
        // already.
        initRegionInfo();
    }

    @Override
    public void onDestroy() {
        // Cancels in-flight requests before the reference is dropped, so no callback reaches this
        // destroyed fragment.
        presenter.cancel();
        presenter = null;
        if (sendSmsBtn != null) {
            // Stops the running timer so its finish listener does not fire after destroy.
            sendSmsBtn.cancelCountDown();
        }
        super.onDestroy();
    }

    @Override
    public void onUpdateRegionInfo(RegionInfo regionInfo) {
        super.onUpdateRegionInfo(regionInfo);
        LogAdapter.i(TAG, "onUpdateRegionInfo:" + regionInfo);
        // Region updates are applied only when initRegionInfo made the region view visible;
        // otherwise they are logged and ignored.
        if (regionTv != null && regionTv.getVisibility() == View.VISIBLE) {
            this.regionInfo = regionInfo;
            this.regionTv.setText(this.regionInfo.code);
            // The code text length changes with the region, so the phone field's padding is
            // recomputed after the next layout.
            resizeMobileEditPadding();
            if (mobileEdit != null) {
                // Tells the phone input which country the number belongs to, using the domain from
                // getCountryCode.
                mobileEdit.setLocal(getCountryCode());
            }
        }
    }

    protected void resizeMobileEditPadding() {
        if (mobileEdit != null) {
            // The listener removes itself on its first call, so it adjusts the padding exactly
            // once, after layout, when the clear button's width is measured.
            mobileEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mobileEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The right padding is 30 px plus the clear button's width, for example 30 +
                    // 48 = 78, so typed digits do not run under the button.
                    mobileEdit.setPadding(mobileEdit.getPaddingLeft(), mobileEdit.getPaddingTop(),
                            30 + (mobileClearBtn != null ? mobileClearBtn.getWidth() : 0), mobileEdit.getPaddingBottom());
                }
            });
        }
    }

    protected void sendCode() {
        // Validates the number against the selected region; a null regionInfo is passed through as
        // is.
        if (!RegularUtil.isMobileValid(getMobile(), regionInfo)) {
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_mobileCheck_failed));
            ToastUtil.toast(R.string.cnUserBiz_verifyPhoneHint);
            return;
        }

        if (smsCodeEdit != null) {
            // Moves focus to the code field so the user can type the code as soon as it arrives.
            smsCodeEdit.requestFocus();
        }
        // The request is built by the same builder as registration, so checkCode may still be
        // empty at this point.
        presenter.sendSms(buildRegisterParam());
    }

    //<editor-fold desc="注册发送短信">
    @Override
    public void onSendCodeSuccess() {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendSmsSucceed));
        if (sendSmsBtn != null) {
            // Counts down 60,000 ms in 1,000 ms ticks, which gives 60 one-second steps before the
            // finish listener runs.
            sendSmsBtn.startCountDown(60 * 1000L, 1000L);
        }
        switchSmsHintShow(true);
        if (smsHintTv != null) {
            smsHintTv.setText(ResourceUtil.getString(R.string.cnUserBiz_smsSendSuccess));
        }
        endLoading();
    }

    @Override
    public void onSendCodeFail(@NonNull String msg) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendSmsFailed));
        endLoading();
        ToastUtil.toast(msg);
        switchSmsHintShow(false);
    }

    @Override
    public void onSimilarityCheck(@Nullable String msg) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendSmsFailed));
        endLoading();
        // "Re-enter" only records the click. Confirm clears the similarity flag and resends
        // immediately, so the retried request skips that check.
        alert(ResourceUtil.getString(R.string.utElement_smsCheckSimilarity), msg,
                "", ResourceUtil.getString(R.string.cnUserBiz_reEnter), (dialog, which) -> {
                    TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_smsCheckSimilarity_no));
                },
                ResourceUtil.getString(R.string.cnUserBase_confirm), (dialog, which) -> {
                    mobileCheckSimilarity = false;
                    TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_smsCheckSimilarity_yes));
                    sendCode();
                });
    }
    //</editor-fold>

    //<editor-fold desc="注册请求">
    @Override
    public void onRegisterSuccess(String userId) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterSucceed));
        ServiceFactory.getService(NavigatorService.class).registerSuccessToLogin(getContext(), userId);
        endLoading();
    }

    @Override
    public void onRegisterFail(String failReason) {
        endLoading();
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterFailed));
        // An empty or null reason falls back to the generic retry message.
        ToastUtil.toast(TextUtils.isEmpty(failReason)
                ? ResourceUtil.getString(R.string.cnUserBiz_error_retry) : failReason);
    }
    //</editor-fold>

    protected void switchSmsHintShow(boolean show) {
        if (smsHintTv != null) {
            smsHintTv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected RegisterParam buildRegisterParam() {
        RegisterParam registerParam = new RegisterParam();
        registerParam.mobileNum = getMobile();
        registerParam.checkCode = getSmsCode();
        registerParam.countryCode = getCountryCode();
        registerParam.password = getPassword();
        registerParam.sendType = "";
        registerParam.externParams = new HashMap<>();
        // Both the remote switch (default on) and the local flag must be true. Once the user has
        // confirmed the dialog, the key is left out entirely rather than sent as false.
        if (ConfigAdapter.getSwitch("mobileCheckSimilarity", true) && mobileCheckSimilarity) {
            registerParam.externParams.put("mobileCheckSimilarity", "true");
        }
        // Controlled only by the remote switch, with a default of on, so it does not depend on
        // user action.
        if (ConfigAdapter.getSwitch("judgeBlock", true)) {
            registerParam.externParams.put("judgeBlock", "true");
        }
        return registerParam;
    }

    //<editor-fold desc="国家代码">
    protected void initRegionInfo() {
        // The region view is shown only when a country code is required and the host activity can
        // supply a RegionInfo.
        if (regionTv != null && CountryCodeUtil.needCountryCode() && this.getActivity() instanceof IRegionCountryCode) {
            regionTv.setVisibility(View.VISIBLE);
            RegionInfo regionInfo = ((IRegionCountryCode) this.getActivity()).getRegionInfo();
            onUpdateRegionInfo(regionInfo);
        }
    }
    //</editor-fold>

    protected void checkRegAble() {
        if (registerBtn != null) {
            // Needs a non-empty number and at least 4 code characters after trimming; for example
            // "123" keeps the button disabled and "1234" enables it.
            registerBtn.setEnabled(!TextUtils.isEmpty(getMobile()) && getSmsCode().length() >= 4);
        }
    }

    //<editor-fold desc="get[Mobile, SmsCode, Password]">
    public String getCountryCode() {
        // Uses the region's domain, or "CN" when regionInfo is null or its domain is empty.
        return (regionInfo == null || TextUtils.isEmpty(regionInfo.domain)) ? "CN" : this.regionInfo.domain;
    }

    @NonNull
    protected String getSmsCode() {
        return smsCodeEdit != null ? smsCodeEdit.getText().toString().trim() : "";
    }

    @NonNull
    protected String getMobile() {
        // Inner spaces are removed as well as outer ones, so " 138 0013 " becomes "1380013".
        return (mobileEdit != null ? mobileEdit.getText().toString().trim() : "").replaceAll(" ", "");
    }

    @Nullable
    protected String getPassword() {
        // Returns null, not an empty string, when the layout has no password field.
        return passwordEdit != null ? passwordEdit.getText().toString().trim() : null;
    }
    //</editor-fold>
}
