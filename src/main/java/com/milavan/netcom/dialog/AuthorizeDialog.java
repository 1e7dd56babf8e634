/*
 * Builds a modal notice dialog from a GlobalPopupDTO. The title and HTML content go into the
 * inflated layout, and each action becomes a button that passes its action to the DialogClick
 * callback. Two or fewer actions fill the fixed left and right buttons. More actions are inflated
 * as new buttons stacked vertically in the operating layout. The constructors store the context,
 * listener and model before calling initNoticeDialog, since it reads all three. The model's
 * canClose flag is copied once and then decides every key handler.
 */
package com.milavan.netcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavan.netcom.dto.GlobalPopuoAction;
import com.milavan.netcom.dto.GlobalPopupDTO;
import com.milavan.station.netcom.R;

public class AuthorizeDialog extends Dialog {

    private Context context;

    private TextView dialogTitleTextView;
    private TextView dialogContentTextView;

    private LinearLayout mParentLinearLayout;

    private LinearLayout mLessButtonLinearLayout;

    private ScrollView mScrollView;

    private GlobalPopupDTO mDialogModel;
    private DialogClick mButtonClickListener;

    /**
     * Copied from the model's canClose in the three-argument constructor, and stays false for the
     * one-argument one.
     */
    private boolean blCancel = false;

    public AuthorizeDialog(@NonNull Context context) {
        super(context, R.style.default_notice_dialog);
        this.context = context;
        initNoticeDialog();
    }

    public AuthorizeDialog(@NonNull Context context, DialogClick clickListener,
                           GlobalPopupDTO model) {
        super(context, R.style.default_notice_dialog);
        this.context = context;
        this.mButtonClickListener = clickListener;
        this.mDialogModel = model;
        this.blCancel = this.mDialogModel.isCanClose();
        initNoticeDialog();
    }

    private void initNoticeDialog() {

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_netcom_authorize, null));

        dialogTitleTextView = ((TextView) findViewById(R.id.common_global_dialog_title_text_view));
        dialogContentTextView = ((TextView) findViewById(R.id.common_global_dialog_content_text_view));

        mParentLinearLayout = findViewById(R.id.common_global_operating_layout);

        mLessButtonLinearLayout = findViewById(R.id.common_global_second_operating_layout);

        mScrollView = ((ScrollView) findViewById(R.id.common_global_dialog_content_scroll_view));

        // With no model or an empty title, no text is set and the title view only gets vertical
        // padding of the default_size_10dp dimension.
        if (mDialogModel != null && dialogTitleTextView != null && !TextUtils.isEmpty(mDialogModel.getTitle())) {
            dialogTitleTextView.setText(mDialogModel.getTitle());
        } else {
            int padding = (int) context.getResources().getDimension(R.dimen.default_size_10dp);
            dialogTitleTextView.setPadding(0, padding, 0, padding);
        }

        if (mDialogModel != null && !TextUtils.isEmpty(mDialogModel.getContent())) {
            // The content is parsed as HTML, and LinkMovementMethod makes any links in it respond
            // to taps.
            dialogContentTextView.setText(Html.fromHtml(mDialogModel.getContent()));
            dialogContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (mDialogModel != null && mDialogModel.getActions() != null) {

            int actionCount = mDialogModel.getActions().size();

            Button actionButton = null;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // For example, three actions give three new buttons stacked in mParentLinearLayout,
            // each with margins 5, 16, 5, 1. One action shows only the left fixed button, and two
            // actions fill left and right.
            if (actionCount > 2) {
                lp.setMargins(5, 16, 5, 1);

                mParentLinearLayout.setVisibility(View.VISIBLE);
                mLessButtonLinearLayout.setVisibility(View.GONE);
            } else {
                mLessButtonLinearLayout.setVisibility(View.VISIBLE);
                mParentLinearLayout.setVisibility(View.GONE);
            }

            for (int i = 0; i < mDialogModel.getActions().size(); i++) {

                // The fixed buttons already belong to the layout, so only their text, visibility
                // and listener change here.
                if (actionCount <= 2) {

                    if (i == 0) {
                        actionButton = findViewById(R.id.common_global_left_button);
                    } else if (i == 1) {
                        actionButton = findViewById(R.id.common_global_right_button);
                    }
                } else {
                    actionButton = (Button) LayoutInflater.from(context).inflate(R.layout.button_netcom_common, null);
                    mParentLinearLayout.setOrientation(LinearLayout.VERTICAL);
                }


                // Each lambda captures the action for its own index, so every button reports its
                // own action.
                GlobalPopuoAction action = mDialogModel.getActions().get(i);
                if (actionButton != null) {
                    actionButton.setText(action.getName());
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener((v) -> {
                        // The dialog does not dismiss itself on a tap, so closing it is up to the
                        // callback.
                        mButtonClickListener.onButtonClick(action);
                    });
                    // Only freshly inflated buttons are added, because the fixed ones already sit
                    // in mLessButtonLinearLayout.
                    if (actionCount > 2) {
                        mParentLinearLayout.addView(actionButton, lp);
                    }

                }

            }

        }
    }


    //设置内容
    public void setContent(String content) {
        if (dialogContentTextView != null) {
            // Replaces any content taken from the model, again parsed as HTML, but this path sets
            // no link movement method.
            dialogContentTextView.setText(Html.fromHtml(content));
        }
    }

    public void setContentHeight(float height) {
        ViewGroup.LayoutParams lp = mScrollView.getLayoutParams();
        // Edits the scroll view's existing params object in place, and the float height is
        // truncated to whole pixels.
        lp.height = (int) height;
        mScrollView.setLayoutParams(lp);
    }

    public void setContentGravity(int gravity) {
        if (dialogContentTextView != null) {
            dialogContentTextView.setGravity(gravity);
        }
    }

    /**
     * The key overrides pass events to the default Dialog handling only when blCancel is true,
     * and otherwise return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return blCancel ? super.onKeyDown(keyCode, event) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        return blCancel ? super.onKeyUp(keyCode, event) : false;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        return blCancel ? super.dispatchKeyEvent(event) : false;
    }

    /**
     * Receives the action whose button was tapped.
     */
    public interface DialogClick {
        void onButtonClick(GlobalPopuoAction action);
    }

}
