/*
 * Adapts the library's AliUserLoginFragment into a configurable login screen. initViews reads an
 * optional style object from CNSDKConfig and applies only its non-null texts and non-zero colours
 * or resources, leaving layout defaults otherwise. Both the aliPayBtn authorization button and the
 * regular login action are blocked until the protocol checkbox is ticked, unless the style hides
 * the protocol. Results come back through onActivityResult, which forwards to SNSAuth, through
 * handleSuccess and handleFailed, which report to the CNSDKConfig callbacks, and through onNotify,
 * which turns server failure data into a local broadcast. A pending seize-mobile logout callback
 * is consumed once at the end of initViews.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.LoadImageTask;
import com.ali.user.mobile.utils.MD5Util;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNLoginSytle;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.config.CnMemberConfig;
import com.milavan.cnloginsdk.network.callback.SeizeMobileLogoutCallback;
import com.milavan.cnloginsdk.ui.widget.SimpleCheckBox;
import com.milavan.cnloginsdk.utils.CnProtocolUtil;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import mtopsdk.common.util.TBSdkLog;

public class CNUserLoginFragment extends AliUserLoginFragment {
    private static final String TAG = "CnLoginSDK.CNUserLoginFragment";
    protected Context mContext;
    protected LinearLayout aliPayBtn;

    protected LinearLayout topContainer;
    protected ImageView logoView;
    protected RelativeLayout upperContainer;

    protected SimpleCheckBox mAgreeProtocolCB;
    protected TextView mProtocolTV;
    protected LinearLayout mProtocolContainerLL;
    protected Toolbar mToolbar;
    /**
     * handleSuccess hands mLoginParam and mRpcResponse to mUserLoginPresenter.onLoginSuccess, so
     * both must be set before it runs.
     */
    protected LoginParam mLoginParam;
    protected RpcResponse mRpcResponse;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_user_login;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mContext = getContext();
        // The toolbar is taken only when the fragment sits in a base activity that has one. Its
        // colour set here can be replaced below by the style's upper background colour.
        if (CNUserLoginFragment.this.getBaseActivity() != null && mAttachedActivity.getToolbar() != null) {
            mToolbar = mAttachedActivity.getToolbar();
            mToolbar.setBackgroundColor(Color.parseColor("#1973F4"));
        }

        aliPayBtn = (LinearLayout) view.findViewById(R.id.cnloginsdk_userlogin_alipay);
        // The click listener uses the style object captured here. Replacing the style in
        // CNSDKConfig after initViews does not change this button's check.
        final CNLoginSytle cnLoginSytle = CNSDKConfig.getCNLoginSytle();
        aliPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults to true, so when no style is configured the checkbox must be ticked
                // before authorization starts.
                boolean shouldCheckProtocol = true;
                if (cnLoginSytle != null) {
                    shouldCheckProtocol = cnLoginSytle.isShowLoginProtocol();
                }
                // mAgreeProtocolCB is assigned further down in initViews, but clicks can only
                // arrive after initViews returns, so it is set by then.
                if (shouldCheckProtocol && !mAgreeProtocolCB.isChecked()) {
                    protocolToast();
                } else {
                    //开始支付宝授权登录
                    CNSDKConfig.aliPayAuthLogin(CNUserLoginFragment.this);
                }
            }
        });


        upperContainer = (RelativeLayout) view.findViewById(R.id.cnloginsdk_user_login_upper_bg);
        logoView = (ImageView) view.findViewById(R.id.cnloginsdk_user_login_logo_img);
        topContainer = (LinearLayout) view.findViewById(R.id.cnloginsdk_user_login_top_container);
        mProtocolTV = (TextView) view.findViewById(R.id.cnloginsdk_login_protocol_view);
        mProtocolContainerLL = (LinearLayout) view.findViewById(R.id.cnloginsdk_login_protocol_container);
        mAgreeProtocolCB = (SimpleCheckBox) view.findViewById(R.id.cnloginsdk_login_agree_protocol);

        // Builds the protocol text and its links into mProtocolTV, using "Page_Login" as the page
        // name.
        ProtocolHelper.generateProtocol(CnProtocolUtil.generateProtocolModel(getContext()), mAttachedActivity, mProtocolTV, "Page_Login", true);


        // Throughout this block, 0 for int settings and null for strings mean keep the layout
        // default.
        if (cnLoginSytle != null) {

            int logo = cnLoginSytle.getLogo();
            if (logo != 0) {
                if (logoView != null) {
                    logoView.setImageResource(logo);
                }
            }

            if (!cnLoginSytle.isShowLoginProtocol()) {
                mProtocolContainerLL.setVisibility(View.GONE);
            }

            // One colour is applied to the upper container, the toolbar and the history login area
            // so the top of the screen reads as a single block.
            int upperContainerBgColor = cnLoginSytle.getUpperContainerBackground();
            if (upperContainerBgColor != 0) {
                if (upperContainer != null) {
                    upperContainer.setBackgroundColor(upperContainerBgColor);
                }
                if (mToolbar != null) {
                    mToolbar.setBackgroundColor(upperContainerBgColor);
                }

                if (mHistoryLoginLL != null) {
                    mHistoryLoginLL.setBackgroundColor(upperContainerBgColor);
                }
            }

            int lowerContainerBgColor = cnLoginSytle.getLowerContainerBackground();
            if (lowerContainerBgColor != 0) {
                if (mLoginLL != null) {
                    try {
                        // The cast works only if the layout background is a GradientDrawable.
                        // Otherwise the exception is caught and logged, and the remaining style
                        // settings still apply.
                        GradientDrawable backgound = (GradientDrawable) mLoginLL.getBackground();
                        if (backgound != null) {
                            backgound.setColor(lowerContainerBgColor);
                        }
                    } catch (Exception e) {
                        TBSdkLog.e(TAG, e.getStackTrace().toString());
                    }
                }
                if (topContainer != null) {
                    topContainer.setBackgroundColor(lowerContainerBgColor);
                }
            }

            String hintOfInputAccount = cnLoginSytle.getUserNameInputHint();
            if (hintOfInputAccount != null) {
                if (mAccountET != null) {
                    mAccountET.setHint(hintOfInputAccount);
                }
            }

            String hintOfInputPassword = cnLoginSytle.getPasswordInputHint();
            if (hintOfInputPassword != null) {
                if (mPasswordET != null) {
                    mPasswordET.setHint(hintOfInputPassword);
                }
            }

            String loginText = cnLoginSytle.getLoginText();
            if (loginText != null) {
                if (mLoginBtn != null) {
                    mLoginBtn.setText(loginText);
                }
            }

            int loginTextColor = cnLoginSytle.getLoginTextColor();
            if (loginTextColor != 0) {
                if (mLoginBtn != null) {
                    mLoginBtn.setTextColor(loginTextColor);
                }
            }

            int loginBtnBackground = cnLoginSytle.getLoginBtnBackgound();
            if (loginBtnBackground != 0) {
                if (mLoginBtn != null) {
                    try {
                        GradientDrawable backgound = (GradientDrawable) mLoginBtn.getBackground();
                        if (backgound != null) {
                            backgound.setColor(loginBtnBackground);
                        }
                    } catch (Exception e) {
                        TBSdkLog.d(TAG, e.getStackTrace().toString());
                    }
                }
            }

            String registerText = cnLoginSytle.getRegisterText();
            if (registerText != null) {
                if (mRegTV != null) {
                    mRegTV.setText(registerText);
                }
            }


            int registerTextColor = cnLoginSytle.getRegisterTextColor();
            if (registerTextColor != 0) {
                if (mRegTV != null) {
                    mRegTV.setTextColor(registerTextColor);
                }
            }


            String snsLoginText = cnLoginSytle.getSnsLoginText();
            if (snsLoginText != null) {
                if (mSwitchSmsLoginBtn != null) {
                    mSwitchSmsLoginBtn.setText(snsLoginText);
                }
            }


            int snsLoginTextColor = cnLoginSytle.getSnsLoginTextColor();
            if (snsLoginTextColor != 0) {
                if (mSwitchSmsLoginBtn != null) {
                    mSwitchSmsLoginBtn.setTextColor(snsLoginTextColor);
                }
            }


            String aliPayLoginText = cnLoginSytle.getAliPayLoginText();
            if (aliPayLoginText != null) {
                try {
                    if (aliPayBtn != null) {
                        // This assumes the button's text is its second child (index 1). Any other
                        // structure throws, the exception is caught and logged, and the text stays
                        // unchanged.
                        TextView aliPayBtnTextView = (TextView) aliPayBtn.getChildAt(1);
                        aliPayBtnTextView.setText(aliPayLoginText);
                    }
                } catch (Exception e) {
                    TBSdkLog.e(TAG, e.getStackTrace().toString());
                }

            }

            int aliPayLoginTextColor = cnLoginSytle.getAliPayLoginTextColor();
            if (aliPayLoginTextColor != 0) {
                try {
                    if (aliPayBtn != null) {
                        TextView aliPayBtnTextView = (TextView) aliPayBtn.getChildAt(1);
                        aliPayBtnTextView.setTextColor(aliPayLoginTextColor);
                    }
                } catch (Exception e) {
                    TBSdkLog.e(TAG, e.getStackTrace().toString());
                }
            }


            boolean isHasLoginBackBtn = cnLoginSytle.isHasLoginBackBtn();
            if (!isHasLoginBackBtn) {
                if (mToolbar != null) {
                    // Clearing the navigation icon removes the back arrow while the toolbar itself
                    // stays visible.
                    mToolbar.setNavigationIcon(null);
                }
            }

            boolean isHasToolBar = cnLoginSytle.isHasToolBar();
            if (!isHasToolBar) {
                if (mToolbar != null) {
                    mToolbar.setVisibility(View.GONE);
                }
            }

        }
        // The callback runs once with the attached activity and is then cleared, so a later
        // initViews does not fire it again.
        SeizeMobileLogoutCallback seizeMobileLogoutCallback = CnMemberConfig.getSeizeMobileLogoutCallback();
        if (seizeMobileLogoutCallback != null) {
            seizeMobileLogoutCallback.onResult(mAttachedActivity);
            CnMemberConfig.clearSeizeMobileLogoutCallback();
        }
    }

    @Override
    protected void updateAvatar(String url) {
        // An empty URL leaves the avatar untouched. Otherwise the memory cache is looked up with
        // the MD5 of the URL as the key.
        TBSdkLog.d(TAG, "avatarUrl ==" + url);
        if (!TextUtils.isEmpty(url)) {
            Bitmap avatarBmap = ImageUtil.getBitmapFromMemoryCache(MD5Util.getMD5(url));
            if (null != avatarBmap) {
                mAvatarIV.setImageBitmap(avatarBmap);
            } else {
                // When the cache misses, a LoadImageTask starts for the URL with the "HeadImages"
                // and 160 arguments. The placeholder below is then set right away: the style's
                // default avatar if it is non-zero, otherwise the SDK logo.
                new LoadImageTask(DataProviderFactory.getApplicationContext(), mAvatarIV, "HeadImages", 160).execute(new String[]{url});

                CNLoginSytle cnLoginSytle = CNSDKConfig.getCNLoginSytle();
                if (cnLoginSytle != null) {
                    int defaultAvaterDrawable = cnLoginSytle.getDefaultAvaterDrawable();
                    if (defaultAvaterDrawable != 0) {
                        mAvatarIV.setImageResource(defaultAvaterDrawable);
                        return;
                    }
                }
                mAvatarIV.setImageResource(R.drawable.cnloginsdk_logo_milavan);
            }
        }
    }


    @Override
    protected void onLoginAction() {
        boolean isShowProtocol = true;
        CNLoginSytle cnLoginSytle = CNSDKConfig.getCNLoginSytle();
        if (cnLoginSytle != null) {
            isShowProtocol = cnLoginSytle.isShowLoginProtocol();
        }
        // All three conditions must hold to block login. For example, a style with the protocol
        // hidden gives isShowProtocol false, so super.onLoginAction runs even with the box
        // unchecked.
        if (isShowProtocol && !mAgreeProtocolCB.isChecked() && customShowProtocolTips()) {
            protocolToast();
            return;
        }
        super.onLoginAction();
    }

    /**
     * 是否弹出协议提示，如果是，则弹出协议提示
     *
     * @return
     */
    protected boolean customShowProtocolTips() {
        // Subclasses can return false so that password login proceeds without the protocol toast
        // even when the box is unchecked. The aliPayBtn check does not consult this hook.
        return true;
    }

    private void protocolToast() {
        toast(getString(R.string.cnloginsdk_checkout_protocol_tip), Toast.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TBSdkLog.d(TAG, requestCode + "");

        // Every result is forwarded to SNSAuth for this platform after the superclass handles it,
        // so the authorization flow started from aliPayBtn can complete.
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY3, requestCode, resultCode, data);

    }


    protected void handleSuccess() {
        if (getActivity() != null) {
            // When the fragment is detached, getActivity is null and nothing runs, so neither the
            // presenter nor the success callback is notified.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    mUserLoginPresenter.onLoginSuccess(mLoginParam, mRpcResponse);
                    CNSDKConfig.loginSuccessCallback();
                }
            });
        }
    }

    protected void handleFailed(final int errorCode, final String errorMessage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the dismissal is posted to the UI thread. The session clear, toast, log
                    // and failure callback below run on the calling thread.
                    dismissLoading();
                }
            });
        }

        // The session is cleared before the failure is reported, so listeners see no leftover
        // session state.
        CNSessionManager.getInstance().clear();
        ToastUtil.Show2UI(getActivity(), errorMessage);
        TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMessage);
        CNSDKConfig.loginFailureCallback(errorCode, errorMessage);
    }


    @Override
    public void onNotify(RpcResponse message) {
        // A DefaultLoginResponseData with no returnValue only has its message shown, and handling
        // stops there.
        if (message != null && (message.returnValue == null && message instanceof DefaultLoginResponseData)) {
            toast(message.message, Toast.LENGTH_LONG);
            return;
        }

        DefaultLoginResponseData result = (DefaultLoginResponseData) message;
        // A null message passes the first check and is skipped here, so nothing is shown or
        // broadcast.
        if (result != null) {
            if (result.returnValue != null) {
                if (((LoginReturnData) result.returnValue).extMap != null) {
                    // failureData is a JSON string from extMap. Its errorCode is broadcast locally
                    // under the action name of CN_NOTIFY_LOGIN_PRECHECK_ERROR, and its errorMsg is
                    // toasted.
                    String data = ((LoginReturnData) result.returnValue).extMap.get("failureData");
                    if (data != null) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(data);
                            String errorCodeStr = jsonObject.getString("errorCode");
                            Intent intent = new Intent(CNLoginAction.CN_NOTIFY_LOGIN_PRECHECK_ERROR.name());
                            intent.putExtra("errorCode", errorCodeStr);
                            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                            toast(jsonObject.getString("errorMsg"), Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            // When the JSON does not parse, the error is logged and neither the
                            // broadcast nor the toast happens.
                            TBSdkLog.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
