/*
 * Runs the email registration screen: it wires the email, code and password inputs, enables the
 * send and register buttons from what has been typed, and validates input before handing a built
 * RegisterParam to CodeRegisterPresenter. The presenter reports back through the
 * CodeRegisterViewer callbacks, which end loading, toast errors, show the sent-code tip, run a
 * 60-second resend countdown, or navigate to login on success. initViews must run before any
 * click, since it creates the presenter last. onDestroy cancels the presenter and the countdown.
 */
package com.milavan.cnlogin.biz.register.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.SceneManager;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.KeyboardUtil;
import com.milavan.cnlogin.biz.common.util.RegularUtil;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.widget.CountDownButton;
import com.milavan.cnlogin.biz.common.widget.InputClearEdit;
import com.milavan.cnlogin.biz.common.widget.TextChangedWatcher;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.fragment.ProtocolFragment;
import com.milavan.cnlogin.biz.register.presenter.CodeRegisterPresenter;
import com.milavan.cnlogin.biz.register.rpc.request.RegisterParam;
import com.milavan.cnlogin.biz.register.viewer.CodeRegisterViewer;

import java.util.HashMap;

/**
 * <pre>
 * 邮箱注册
 * </pre>
 */
public class CNEmailRegisterFragment extends ProtocolFragment implements CodeRegisterViewer {
    /**
     * Log tag, used only by onSimilarityCheck.
     */
    private static final String TAG = "CNEmailRegisterFragment";

    @Nullable protected InputClearEdit emailEdit;
    @Nullable protected EditText emailCodeEdit;
    @Nullable protected EditText passwordEdit;
    @Nullable protected TextView passwordHint;
    @Nullable protected Button registerBtn;
    @Nullable protected CountDownButton sendEmailBtn;
    @Nullable protected TextView smsSuccessTipTv;
    @Nullable protected View emailClearBtn;
    /**
     * Created at the end of initViews, and cancelled then set to null in onDestroy.
     */
    protected CodeRegisterPresenter presenter;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_fragment_register_email;
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_EmailRegister);
    }

    @Override
    public void onPageView() {
        // The scene is set before the parent's page-view handling runs.
        SceneManager.getInstance().updateScene("scene_register_email");
        super.onPageView();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        emailEdit = view.findViewById(R.id.cnuser_register_email_et);
        emailClearBtn = view.findViewById(R.id.cnuser_register_email_clear_iv);
        if (emailEdit != null) {
            // On every email change, the send button is enabled only while the email is non-empty,
            // and register availability is re-checked.
            emailEdit.bind(emailClearBtn, () -> {
                if (sendEmailBtn != null) {
                    sendEmailBtn.setEnabled(!TextUtils.isEmpty(emailEdit.getText()));
                }
                checkRegAble();
            });
        }
        SingleClick.set(emailClearBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_clearAccountInput));
            // Clearing the email also hides the sent-code tip, because that tip described the
            // address that was just removed.
            emailEdit.getEditableText().clear();
            switchSmsHintShow(false);
        });

        emailCodeEdit = view.findViewById(R.id.cnuser_register_email_code_et);
        if (emailCodeEdit != null) {
            // Any edit to the code re-evaluates whether register can be enabled.
            emailCodeEdit.addTextChangedListener(new TextChangedWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int from, int before, int count) {
                    checkRegAble();
                }
            });
        }

        sendEmailBtn = view.findViewById(R.id.cnuser_register_send_emailcode_btn);
        SingleClick.set(sendEmailBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_sendEmailBtn));
            clickActionCheck(() -> {
                // An invalid email stops the send with a tracked event and a toast, so no request
                // is made.
                if (!RegularUtil.isEmailValid(getEmail())) {
                    TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_emailCheck_failed));
                    ToastUtil.toast(R.string.cnUserBiz_verifyEmailHint);
                    return;
                }
                // The full param is sent here even when the code and password are still empty.
                presenter.sendSms(buildRegisterParam());
            });
        });
        if (sendEmailBtn != null) {
            // When the countdown ends, the button re-enables under the same non-empty email rule
            // as the text callback.
            sendEmailBtn.setFinishListener(() -> {
                if (emailEdit != null) {
                    sendEmailBtn.setEnabled(!TextUtils.isEmpty(emailEdit.getText()));
                }
            });
        }
        smsSuccessTipTv = view.findViewById(R.id.cnuser_send_sms_success_tip);

        registerBtn = view.findViewById(R.id.cnuser_register_reg_btn);
        SingleClick.set(registerBtn, v -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_emailRegisterBtn));
            clickActionCheck(() -> {
                // The password is checked only on click, not in checkRegAble. The button can
                // therefore be enabled with a bad password; the click then toasts instead of
                // registering.
                if (!RegularUtil.isPasswordValid(getPassword())) {
                    TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_pwdCheck_failed));
                    ToastUtil.toast(R.string.cnUserBiz_pwdError);
                    return;
                }
                presenter.register(buildRegisterParam());
            });
        });

        passwordEdit = view.findViewById(R.id.cnuser_register_password_et);
        passwordHint = view.findViewById(R.id.cnuser_register_password_tip);

        KeyboardUtil.noSafePasswordEdit(passwordEdit);

        // needAdaptElder is an inherited flag; when it is set, these five views get scaled text.
        if (needAdaptElder) {
            ElderUtil.scaleTextSize(emailCodeEdit, emailEdit, sendEmailBtn, registerBtn, passwordEdit);
        }
        // Built after every view is found, with this fragment as the viewer that receives its
        // callbacks.
        this.presenter = new CodeRegisterPresenter(this);
    }

    @Override
    public void onDestroy() {
        this.presenter.cancel();
        this.presenter = null;
        if (sendEmailBtn != null) {
            // Stops any running resend countdown along with the screen.
            sendEmailBtn.cancelCountDown();
        }
        super.onDestroy();
    }

    @Override
    public void onSendCodeSuccess() {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendEmail_succeed));
        // Shows the tip, then starts a 60000 ms countdown ticking every 1000 ms, which blocks
        // resending for 60 one-second steps.
        switchSmsHintShow(true);
        if (sendEmailBtn != null) {
            sendEmailBtn.startCountDown(60000L, 1000L);
        }
        if (smsSuccessTipTv != null) {
            smsSuccessTipTv.setText(getString(R.string.cnUserBiz_smsSendSuccess));
        }
        endLoading();
    }

    @Override
    public void onSendCodeFail(@NonNull String message) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendEmail_failed));
        endLoading();
        ToastUtil.toast(message);
        switchSmsHintShow(false);
    }

    @Override
    public void onSimilarityCheck(@Nullable String title) {
        LogAdapter.i(TAG, "onSimilarityCheck title:" + title);
        // A similarity check is handled as a send failure. A null or empty title falls back to the
        // generic retry string, so "" toasts cnUserBiz_error_retry.
        onSendCodeFail(TextUtils.isEmpty(title) ? ResourceUtil.getString(R.string.cnUserBiz_error_retry) : title);
    }

    @Override
    public void onRegisterSuccess(String account) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterSucceed));
        // Hands the account to NavigatorService to move on to login, then ends loading.
        ServiceFactory.getService(NavigatorService.class).registerSuccessToLogin(getContext(), account);
        endLoading();
    }

    @Override
    public void onRegisterFail(String message) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterFailed));
        endLoading();
        // An empty or null message is replaced by the generic retry string.
        ToastUtil.toast(TextUtils.isEmpty(message) ? ResourceUtil.getString(R.string.cnUserBiz_error_retry) : message);
    }

    // ------------------------------------------- 以下为功能方法

    protected void switchSmsHintShow(boolean showHint) {
        // Does nothing when the tip view is absent from the layout.
        if (smsSuccessTipTv != null) {
            smsSuccessTipTv.setVisibility(showHint ? View.VISIBLE : View.GONE);
        }
    }

    protected void checkRegAble() {
        if (registerBtn != null) {
            int codeLength = 0;
            int emailLength = 0;
            if (emailCodeEdit != null) {
                codeLength = emailCodeEdit.getText().toString().length();
            }
            if (emailEdit != null) {
                emailLength = emailEdit.getText().toString().length();
            }
            registerBtn.setEnabled(emailLength == 0 ? false : codeLength >= 4);
        }
    }

    protected RegisterParam buildRegisterParam() {
        // A new param is built on each call from the trimmed getters; externParams always carries
        // accessCode "email_reg".
        RegisterParam registerParam = new RegisterParam();
        registerParam.email = getEmail();
        registerParam.checkCode = getEmailCode();
        registerParam.password = getPassword();
        registerParam.externParams = new HashMap<>();
        registerParam.externParams.put("accessCode", "email_reg");
        return registerParam;
    }

    protected String getEmail() {
        String email = emailEdit != null ? emailEdit.getText().toString().trim() : "";
        email = email.replaceAll(" ", "");
        return email;
    }

    protected String getEmailCode() {
        // Trimmed code, or empty when the field is absent.
        return emailCodeEdit != null ? emailCodeEdit.getText().toString().trim() : "";
    }

    protected String getPassword() {
        // Leading and trailing spaces are dropped before both validation and submission, so "
        // abc123  " is checked and sent as "abc123".
        return passwordEdit != null ? passwordEdit.getText().toString().trim() : "";
    }
}
