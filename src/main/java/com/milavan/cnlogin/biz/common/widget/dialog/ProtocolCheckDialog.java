/*
 * Shows a protocol-consent dialog that cannot be cancelled, with agree and disagree buttons, and
 * sizes it in onStart to a share of the screen. Callers set texts, the protocol name, URL, extra
 * and click listeners through the setters before the fragment is shown, because onCreateView reads
 * those fields once when it inflates and binds the views. Button styling comes from the shared
 * appearance extensions, and an exposure is tracked in onResume.
 */
package com.milavan.cnlogin.biz.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.config.LoginAppearanceExtensions;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.ProtocolHelper;
import com.milavan.cnlogin.biz.common.util.SingleClick;

public class ProtocolCheckDialog extends DialogFragment {
    protected TextView mTitleTV;
    protected TextView mContentTV;
    protected View.OnClickListener mPositiveListener;
    protected String mPostiveBtnText;
    protected String mNegativeBtnText;
    protected View.OnClickListener mNagetiveListener;
    protected String mOneKeyProtocol;
    protected String mOneKeyProtocolUrl;
    /**
     * 协议额外字段
     */
    protected String protocolExtra;

    protected View.OnClickListener mCancelListener;
    protected CharSequence mContextText;
    protected CharSequence mTitleText;
    protected boolean negativeVisible = true;
    /**
     * Requested dialog height in dp; 0 means wrap content, and any other value is multiplied by
     * the screen density in onStart.
     */
    protected int height = 0;
    protected View cnuser_protocal_inset_ll;
    /**
     * Read once when the instance is constructed, so a later change to the elder setting does not
     * affect an existing dialog.
     */
    protected boolean needAdaptElder = CnUserLogin.getInstance().mAppreanceExtentions.enableElder();

    protected String mLogoUrl;

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public ProtocolCheckDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CnUserDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null, for example when the fragment is not shown as a dialog, and
        // sizing is then skipped.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Converts dp to pixels: a height of 300 at density 2.0 gives 600 px.
            int realHeigt = (int) (height * dm.density);
            // Width is 78 percent of the screen: 1080 px wide gives 842 px after the cast
            // truncates 842.4.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.78),
                    height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : realHeigt);
        }
    }

    /**
     * Subclasses can override this to inflate another layout; the title, content and button
     * lookups are null-checked, so a layout may omit those views.
     */
    protected int getLayoutContent() {
        return R.layout.cnuser_dialog_protocol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure to drop the title bar is ignored, so the content is still inflated.
        try {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable t) {
        }
        final View view = inflater.inflate(getLayoutContent(), container);
        cnuser_protocal_inset_ll = view.findViewById(R.id.cnuser_protocal_inset_ll);
        // Tapping this area calls the cancel listener if one is set, otherwise the negative
        // listener; unlike the buttons, it does not dismiss the dialog itself.
        SingleClick.set(cnuser_protocal_inset_ll, v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            } else {
                if (mNagetiveListener != null) {
                    mNagetiveListener.onClick(v);
                }
            }
        });

        mTitleTV = view.findViewById(R.id.cnuser_operation_tip);
        if (mTitleTV != null) {
            mTitleTV.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Empty text keeps whatever the layout defines.
            if (!TextUtils.isEmpty(mTitleText)) {
                mTitleTV.setText(mTitleText);
            }
        }

        mContentTV = view.findViewById(R.id.cnuser_operation_sencondary_tip);
        if (mContentTV != null && !TextUtils.isEmpty(mContextText)) {
            mContentTV.setText(mContextText);
        }
        // Runs after the plain content text is set and receives the inflated view, so an
        // overriding subclass can work with the bound views.
        generateContent(view);

        final Button positiveBtn = (Button) view.findViewById(R.id.cnuser_operation_agree);
        final LoginAppearanceExtensions appreanceEx = CnUserLogin.getInstance().mAppreanceExtentions;
        if (positiveBtn != null) {
            // The dialog is dismissed before the listener runs; the state-loss variant avoids an
            // exception when the activity state is already saved.
            SingleClick.set(positiveBtn, v -> {
                dismissAllowingStateLoss();
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
            });
            if (!TextUtils.isEmpty(mPostiveBtnText)) {
                positiveBtn.setText(mPostiveBtnText);
            }
            // A value of -1 means no custom drawable or color is configured, so the layout's own
            // style is kept.
            if (appreanceEx.getBtnDrawable() != -1) {
                positiveBtn.setBackgroundResource(appreanceEx.getBtnDrawable());
            }
            if (appreanceEx.getBtnTextColor() != -1) {
                positiveBtn.setTextColor(getResources().getColor(appreanceEx.getBtnTextColor()));
            }
        }
        final Button negativeButton = (Button) view.findViewById(R.id.cnuser_operation_disagree);
        if (negativeButton != null) {
            SingleClick.set(negativeButton, v -> {
                dismissAllowingStateLoss();
                if (mNagetiveListener != null) {
                    mNagetiveListener.onClick(v);
                }
            });
            // negativeVisible defaults to true; GONE removes the button from the layout instead of
            // leaving empty space.
            if (negativeVisible) {
                negativeButton.setVisibility(View.VISIBLE);
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mNegativeBtnText)) {
                negativeButton.setText(mNegativeBtnText);
            }
            if (appreanceEx.getCancelBtnDrawable() != -1) {
                negativeButton.setBackgroundResource(appreanceEx.getCancelBtnDrawable());
            }
            if (appreanceEx.getCancelBtnTextColor() != -1) {
                negativeButton.setTextColor(getResources().getColor(appreanceEx.getCancelBtnTextColor()));
            }
        }
        // Scaling is applied after all texts are set, so it covers the final content.
        if (needAdaptElder) {
            ElderUtil.scaleTextSize(mTitleTV, mContentTV, positiveBtn, negativeButton);
        }
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // buttons or the listeners.
        setCancelable(false);
        return view;
    }

    protected void generateContent(View view) {
        // Builds the protocol text from the dialog prefix string, protocol name, URL and extra,
        // and hands it to ProtocolHelper with mContentTV as the target. These fields must be set
        // before the view is created.
        ProtocolHelper.generateProtocol(ProtocolHelper.generateProtocolModel(ResourceUtil.getString(R.string.cnUserBiz_protocolPrefix_dialog),
                mOneKeyProtocol, mOneKeyProtocolUrl, protocolExtra), mContentTV, false);
    }

    public void setPositive(View.OnClickListener l) {
        mPositiveListener = l;
    }

    public void setNagetive(View.OnClickListener l) {
        mNagetiveListener = l;
    }

    public void setOneKeyProtocol(String oneKeyProtocol) {
        mOneKeyProtocol = oneKeyProtocol;
    }

    public void setOneKeyProtocolUrl(String oneKeyProtocolUrl) {
        mOneKeyProtocolUrl = oneKeyProtocolUrl;
    }

    public void setProtocolExtra(String protocolExtra) {
        this.protocolExtra = protocolExtra;
    }

    public View.OnClickListener getCancelListener() {
        return mCancelListener;
    }

    public void setCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public void setNegativeBtnText(String mNegativeBtnText) {
        this.mNegativeBtnText = mNegativeBtnText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an exposure is tracked each time the dialog returns to the
        // foreground, not only the first time.
        TrackUtil.trackExpo(ResourceUtil.getString(R.string.utElement_protocolCheck));
    }

    public void setPostiveBtnText(String mPostiveBtnText) {
        this.mPostiveBtnText = mPostiveBtnText;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show throws IllegalStateException when the host's state is already saved; the exception
        // is swallowed, so in that case the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    public void setContent(CharSequence content) {
        // Stored in mTitleText, which onCreateView places in the cnuser_operation_tip view.
        mTitleText = content;
    }

    public void setTitle(CharSequence title) {
        // Stored in mContextText, which onCreateView places in the cnuser_operation_sencondary_tip
        // view.
        mContextText = title;
    }
}
