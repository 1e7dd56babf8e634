/*
 * Shows a fingerprint dialog that runs in one of three modes: a lead prompt that offers to enable
 * fingerprint login, a verify step that turns it on, and a login step for the account id held by
 * FingerprintLoginServiceImpl. A static factory picks the mode and its tracking names.
 * onCreateView inflates the layout, wires the two buttons and calls changeStatus, which lays out
 * the views and, for the set and login modes, starts listening through FingerprintService.
 * MyFingerprintManagerCallback writes progress into mMessage and on success calls
 * afterAuthenticatedSucceed, which either enables the setting and notifies mCommonCallback or asks
 * mPresenter to log in; onStop cancels listening.
 */
package com.ali.user.mobile.login.ui;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.presenter.FingerPrintLoginPresenter;
import com.ali.user.mobile.login.service.impl.FingerprintLoginServiceImpl;
import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.service.FingerprintService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.ui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FingerPrintLoginFragment extends DialogFragment {
    protected static final String TAG = "login.FingerPrintLoginFragment";
    /**
     * Tracking page name; getPageName falls back to PAGE_NAME_DEFAULT when this is empty.
     */
    protected String mPageName = "Page_FingerprintLogin";
    protected String mSpm = "a2h21.12566855.1.4";
    protected String mControlName = "Verify";
    /**
     * Null until changeStatus runs; the cancel click sends whatever value the current mode set.
     */
    protected String mCancelSpm;
    /**
     * Only the int constructor fills this, so an instance made with the no-argument constructor
     * holds null here.
     */
    public String mShowLoginId;
    public static final int STATUS_SET_LEAD = 0;
    public static final int STATUS_LOGIN = 1;
    public static final int STATUS_SET = 2;
    /**
     * Holds one of the STATUS_ constants; changeStatus overwrites it and afterAuthenticatedSucceed
     * reads it to choose between enabling the setting and logging in.
     */
    protected int status;
    public static final String CONTROL_NAME_VERIFY = "Verify";
    public static final String CONTROL_NAME_LEAD = "Lead";
    public static final String PAGE_NAME_SET = "Page_FingerprintLogin_Set";
    public static final String PAGE_NAME_DEFAULT = "Page_Fingerprint";

    protected TextView mTitle;
    protected ImageView mIcon;
    protected TextView mMessage;
    protected TextView mAccount;
    protected View mSplitLine;
    protected TextView mCancelButton;
    protected TextView mOKButton;
    /**
     * Set only by newLoginInstance, and needed there because a login-mode success calls
     * mPresenter.login().
     */
    protected FingerPrintLoginPresenter mPresenter;
    /**
     * Set only by newSetLeadInstance; called after the setting is enabled and also when the layout
     * fails to inflate.
     */
    protected CommonCallback mCommonCallback;
    protected View.OnClickListener mCancelButtonListener;

    public String getShowLoginId() {
        return mShowLoginId;
    }

    /**
     * Leaves status at 0, which is STATUS_SET_LEAD, with no login id, callback or presenter.
     */
    public FingerPrintLoginFragment() {
    }

    public FingerPrintLoginFragment(int stat) {
        this.status = stat;
        mShowLoginId = FingerprintLoginServiceImpl.getInstance().getShowLoginId();
    }

    /**
     * Keeps the field defaults, so tracking uses page Page_FingerprintLogin and control Verify,
     * and a success has no callback to notify.
     */
    public static FingerPrintLoginFragment newSetInstance() {
        return new FingerPrintLoginFragment(STATUS_SET);
    }

    /**
     * The OK button later moves this same fragment to STATUS_SET, so the callback given here is
     * the one notified once fingerprint login is enabled.
     */
    public static FingerPrintLoginFragment newSetLeadInstance(CommonCallback callback) {
        FingerPrintLoginFragment fragment = new FingerPrintLoginFragment(STATUS_SET_LEAD);
        fragment.mCommonCallback = callback;
        fragment.mPageName = PAGE_NAME_SET;
        fragment.mControlName = CONTROL_NAME_LEAD;
        fragment.mSpm = "a2h21.12566855.1.1";
        return fragment;
    }

    public static FingerPrintLoginFragment newLoginInstance(FingerPrintLoginPresenter presenter) {
        FingerPrintLoginFragment fragment = new FingerPrintLoginFragment(STATUS_LOGIN);
        fragment.mPresenter = presenter;
        fragment.mPageName = "Page_FingerprintLogin";
        fragment.mControlName = CONTROL_NAME_VERIFY;
        fragment.mSpm = "a2h21.12566855.1.4";
        return fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AliUserDialogTheme);

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_fingerprint_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content, so this comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view;
        try {
            view = inflater.inflate(getLayoutContent(), container);
        } catch (Throwable e) {
            // On any inflate failure the error is logged and reported, fingerprint login is turned
            // off and the callback is still told onSuccess, so a lead flow carries on; returning
            // null leaves the dialog without a view.
            TLogAdapter.e(TAG,getPageName()+ " inflate layout error", e);
            UserTrackAdapter.sendUT(getPageName(), "Inflate_Layout_Error", "ERROR", "", null);
            FingerprintLoginServiceImpl.getInstance().disableFingerprintLogin();
            if (null != mCommonCallback) {
                mCommonCallback.onSuccess();
            }
            return null;
        }
        mSplitLine = view.findViewById(R.id.passport_button_split_line);
        mOKButton = (TextView) view.findViewById(R.id.passport_button_ok);
        mCancelButton = (TextView) view.findViewById(R.id.passport_button_cancel);
        mTitle = (TextView) view.findViewById(R.id.passport_dialog_title);
        mIcon = (ImageView) view.findViewById(R.id.passport_dialog_icon);
        mIcon.setImageResource(R.drawable.aliuser_passport_fingerprint_icon);
        mMessage = (TextView) view.findViewById(R.id.passport_dialog_message);
        mAccount = (TextView) view.findViewById(R.id.passport_dialog_account);
        mTitle = (TextView) view.findViewById(R.id.passport_dialog_title);
        // Always records the click first; without an external listener the click does nothing
        // else, and because the dialog is not cancelable it stays open.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> props = new HashMap<String, String>();
                props.put("spm", mCancelSpm);
                UserTrackAdapter.sendControlUT(getPageName(),
                        getButtonName("Button-Cancel"), "", props);
                if (mCancelButtonListener != null) {
                    mCancelButtonListener.onClick(v);
                    return;
                }

            }
        });
        // Moves to STATUS_SET, which starts listening and hides this button.
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> props = new HashMap<String, String>();
                props.put("spm", "a2h21.12566855.1.2");
                UserTrackAdapter.sendControlUT(getPageName(),
                        getButtonName("Button-Enable"), "", props);
                changeStatus(STATUS_SET);
            }
        });

        setCancelable(false);
        // Applies the mode chosen by the factory; it must run after every view is found because it
        // touches them.
        changeStatus(status);
        // In STATUS_SET, changeStatus has already sent one shown event and replaced mSpm, so this
        // second event reports the updated values.
        UserTrackAdapter.UIShown(getPageName(), getControlName(), mSpm);
        return view;
    }


    /**
     * Example: a lead dialog whose OK is tapped goes from STATUS_SET_LEAD to STATUS_SET, starts
     * listening, hides the title, split line and OK button, and switches tracking to the Verify
     * control.
     */
    protected void changeStatus(int status) {
        this.status = status;
        switch (this.status) {
            case STATUS_SET:
                startListen();
                mCancelButton.setText(R.string.aliuser_confirm_cancel);
                mMessage.setText(R.string.aliuser_fingerprint_check);
                mTitle.setVisibility(View.GONE);
                mSplitLine.setVisibility(View.GONE);
                mOKButton.setVisibility(View.GONE);
                mIcon.setVisibility(View.VISIBLE);
                mSpm = "a2h21.12566855.1.7";
                mCancelSpm = "a2h21.12566855.1.8";
                // With this, getControlName on a lead page yields
                // Page_FingerprintLogin_Set_Verify.
                mControlName = CONTROL_NAME_VERIFY;
                UserTrackAdapter.UIShown(getPageName(), getControlName(), mSpm);
                break;
            // The lead mode starts no listening and leaves the OK button visible so the user can
            // opt in.
            case STATUS_SET_LEAD:
                mMessage.setText(R.string.aliuser_fingerprint_enable_tips);
                mCancelButton.setText(R.string.aliuser_fingerprint_not_now);
                mTitle.setVisibility(View.VISIBLE);
                mIcon.setVisibility(View.GONE);
                mCancelSpm = "a2h21.12566855.1.3";
                break;
            case STATUS_LOGIN:
                startListen();
                mCancelButton.setText(R.string.aliuser_confirm_cancel);
                // Reads the id from the service again instead of mShowLoginId and wraps it in
                // double quotes.
                mAccount.setText("\"" + FingerprintLoginServiceImpl.getInstance().getShowLoginId() + "\"");
                mMessage.setText(getActivity().getString(R.string.aliuser_fingerprint_login_tips));
                mAccount.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                mSplitLine.setVisibility(View.GONE);
                mOKButton.setVisibility(View.GONE);
                mIcon.setVisibility(View.VISIBLE);
                mCancelSpm = "a2h21.12566855.1.5";
                break;
        }
    }
    //android 6.0
    @TargetApi(Build.VERSION_CODES.M)
    public void startListen() {
        // Each call builds a new callback; if getService or authenticate throws, the user is told
        // to try another way.
        new CoordinatorWrapper().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FingerprintService service = ServiceFactory.getService(FingerprintService.class);
                    service.authenticate(new MyFingerprintManagerCallback());
                } catch (Throwable e) {
                    e.printStackTrace();
                    mMessage.setText(R.string.aliuser_fingerprint_try_other);
                }
            }
        });
    }

    /**
     * In STATUS_SET it records the result, enables the setting and notifies the callback; any
     * other status logs in through mPresenter, so a login-mode fragment needs a presenter.
     */
    protected void afterAuthenticatedSucceed() {
        dismiss();
        if (status == STATUS_SET) {
            sendFingerprintAuthUT();
            FingerprintLoginServiceImpl.getInstance().openFingerprintLoginSet();
            if (null != mCommonCallback) {
                mCommonCallback.onSuccess();
            }
        } else {
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mPresenter.login();
        }
    }

    /**
     * Release Finger Print.
     */
    public void stopListen() {
        // Runs from onStop, so the sensor request is cancelled whenever the dialog stops being
        // visible.
        FingerprintService service = ServiceFactory.getService(FingerprintService.class);
        service.cancelIdentify();
    }

    /**
     * Returns this so it can be chained after a factory call.
     */
    public FingerPrintLoginFragment setCancelButtonListener(View.OnClickListener listener) {
        mCancelButtonListener = listener;
        return this;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopListen();
    }

    /**
     * An inner class so its callbacks can write straight into mMessage.
     */
    class MyFingerprintManagerCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // Errors below lockout show the system text, except cancellation, which is silent;
            // lockout shows a try-later message; higher codes show nothing.
            if (FingerprintManager.FINGERPRINT_ERROR_CANCELED != errMsgId
                    && errMsgId < FingerprintManager.FINGERPRINT_ERROR_LOCKOUT){
                if(null != errString){
                    mMessage.setText(errString.toString());
                }
            }else if(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT == errMsgId){
                mMessage.setText(R.string.aliuser_fingerprint_try_later);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            // Help ids of 1000 or more and empty help strings are ignored, leaving the current
            // message in place.
            if ((helpMsgId < 1000 && !TextUtils.isEmpty(helpString))) {
                mMessage.setText(helpString.toString());
            }

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            afterAuthenticatedSucceed();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // A finger that does not match only updates the message; the dialog stays open.
            mMessage.setText(R.string.aliuser_fingerprint_not_match);
        }
    }
/********************above are codes that is about fingerPrint*******************************************************************************/

    protected String getPageName() {
        return TextUtils.isEmpty(mPageName) ? PAGE_NAME_DEFAULT : mPageName;
    }

    protected String getControlName() {
        return getPageName() + "_" + mControlName;
    }

    protected String getButtonName(String suffix) {
        // Unlike getControlName this leaves out the page, e.g. Lead_Button-Cancel.
        return mControlName + "_" + suffix;
    }

    /**
     * Only the STATUS_SET success path sends this, and it always reports success.
     */
    protected void sendFingerprintAuthUT() {
        Properties pro = new Properties();
        pro.setProperty("spm", "a2h21.12566855.1.9");
        pro.setProperty("is_success", "true");
        UserTrackAdapter.sendUT(getPageName(), "Fingerprint_SET_RESULT", "SUCCESS", "", pro);
    }

}
