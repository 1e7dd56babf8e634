/*
 * Confirm/cancel dialog with an explanation text, inflated from a layout. The constructor binds
 * all views, so the setters can be used right after construction. Each button notifies the
 * optional listener first and then dismisses the dialog.
 */
package com.milavan.netcom.permission;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.netcom.dialog.base.BaseDialog;
import com.milavan.station.netcom.R;

public class PermissionDialog extends BaseDialog {

    private ViewGroup mContentView;

    private TextView mTvPermission;

    private TextView mTvCancel;
    private TextView mTvConfirm;

    private View mVSplit;

    /**
     * Optional. When null, both buttons just dismiss the dialog.
     */
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public PermissionDialog(@NonNull Context context) {
        super(context);
        // Inflated with no parent and set as the content, then initView looks up the child views.
        // The setters depend on that lookup having run.
        mContentView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_netcom_check_permission, null);
        setContentView(mContentView);

        initView(mContentView);
    }

    private void initView(View v) {
        mTvPermission = v.findViewById(R.id.tv_permission_explain);
        mTvCancel = v.findViewById(R.id.tv_dialog_cancel);
        mTvConfirm = v.findViewById(R.id.tv_dialog_confirm);
        mVSplit = v.findViewById(R.id.v_split);

        // The listener runs before dismiss, so it can still read the dialog's state.
        mTvCancel.setOnClickListener(v1 -> {
            if (mOnClickListener != null) {
                mOnClickListener.onCancel();
            }
            dismiss();
        });

        mTvConfirm.setOnClickListener(v1 -> {
            if (mOnClickListener != null) {
                mOnClickListener.onConfirm();
            }
            dismiss();
        });
    }

    public void setContent(String s) {
        mTvPermission.setText(s);
    }

    public void setConfirmDialogText(String s) {
        mTvConfirm.setText(s);
    }

    public void setCancelDialogText(String s) { mTvCancel.setText(s); }

    /**
     * Hides the divider together with the cancel button, so no stray split line remains beside
     * confirm.
     */
    public void setCancelVisible(boolean visible) {
        if (mTvCancel != null) {
            mTvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (mVSplit != null) {
            mVSplit.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setConfirmEnable(boolean enable) {
        mTvConfirm.setEnabled(enable);
        // Enabled text is blue and disabled text is grey. Disabling also blocks clicks, not only
        // the color.
        mTvConfirm.setTextColor(Color.parseColor(enable ? "#0066FF" : "#CCCCCC"));
    }

    /**
     * Called from the button click handlers, always followed by dismiss.
     */
    public interface OnClickListener {
        void onCancel();
        void onConfirm();
    }
}
