/*
 * Bottom menu used for avatar updates that tells the AvatarParam's handler when the user backs
 * out. It sends UPDATE_AVATAR_CANCEL_CODE both when the Cancel item is tapped and when the dialog
 * is cancelled. Both paths dereference avatarParam, so setAvatarParam must be called before the
 * menu can be cancelled.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.content.DialogInterface;

import com.ali.user.mobile.ui.widget.BottomMenuFragment;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;

public class UpdateAvatarBottomMenuFragment extends BottomMenuFragment {

    private AvatarParam avatarParam;
    /**
     * Sent as an empty message, so the receiving handler sees it as msg.what and must compare it
     * with this constant.
     */
    public static final int UPDATE_AVATAR_CANCEL_CODE = 0x6b;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
        // A tap on Cancel can also lead the dialog to its onCancel, so a receiver may get this
        // code more than once.
        avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_AVATAR_CANCEL_CODE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_AVATAR_CANCEL_CODE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setAvatarParam(AvatarParam avatarParam) {
        this.avatarParam = avatarParam;
    }
}
