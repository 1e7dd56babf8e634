/*
 * Builds an Android dialog with an optional title, title icon, logo, message or custom content, up
 * to two action buttons, a close button and an auto-dismiss countdown. Callers chain setters on
 * the nested Builder and then call create, which inflates a layout, shows or hides views according
 * to which options were set, and wires click handlers that call the caller's listener and then
 * dismiss. The builder keeps the last dialog it created so that Builder.dismiss can close it. The
 * dialog records whether its window is attached, and its dismiss does nothing once the window is
 * detached or the dialog is not showing. Two static helpers read the screen orientation and
 * convert dp to pixels.
 */
package com.milavan.wenger_upgrade.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wenger_upgrade.R;

/**
 * Dialog subclass that keeps the logo, title icon and positive button found by create, so callers
 * can restyle them after building.
 */
public class UpgraderDialog extends Dialog {
    /**
     * Filled from the builder's description during create.
     */
    private String selfDescription;
    /**
     * Holds the button that create wired as positive, or stays null when no positive text was
     * given. This is the standalone confirm button when only positive text is set, and the button
     * in the two-button row otherwise.
     */
    private Button positiveButton;
    /**
     * Only assigned by create when a nonzero logo resource was set; otherwise null.
     */
    private ImageView logo;
    private ImageView titleIcon;

    public UpgraderDialog(@NonNull Context context) {
        super(context);
    }

    public UpgraderDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected UpgraderDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ImageView getLogo() {
        return logo;
    }

    public void setLogo(ImageView logo) {
        this.logo = logo;
    }

    public ImageView getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(ImageView titleIcon) {
        this.titleIcon = titleIcon;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    /**
     * Private, so only the builder inside this class assigns it.
     */
    private void setPositiveButton(Button positiveButton) {
        this.positiveButton = positiveButton;
    }

    /**
     * Collects options in plain fields and touches no views until create. Setters can therefore be
     * called in any order, and a later call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        private Context context;
        private String desc;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * Each listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Either may be
         * null, in which case a click only dismisses.
         */
        private OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        private boolean isNoTitlebar = false, canceledOnTouchOutside = true, cancelable = true;
        private View.OnClickListener closeButtonClickListener;
        private String message;
        private String title;
        /**
         * Zero keeps the layout's text size; any other value is passed to TextView.setTextSize,
         * which reads it as scaled pixels.
         */
        private int messageTextSize = 0;
        /**
         * Counted in seconds; zero or a negative value hides the countdown label and starts no
         * timer.
         */
        private int countDown;// 自动关闭时间
        /**
         * A value of -1 means unset. Create applies margins only when all four differ from -1, so
         * setMessageMargins is the way to set them.
         */
        private int marginLeft = -1;
        private int marginRight = -1;
        private int marginTop = -1;
        private int marginBottom = -1;
        /**
         * Only read to recolor the negative button's text when GREEN.
         */
        private Style style = Style.RED;
        private boolean global = false;// 是否是全局提醒框
        private boolean showCloseButton = false;// 是否展示关闭按钮
        private int titleIcon = 0;
        private boolean isStaticHeight = false;
        private int absWidth = 0;
        private int logo = 0;
        /**
         * Last dialog returned by create; Builder.dismiss needs create to have run first.
         */
        private UpgraderDialog mDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDescription(String description) {
            this.desc = description;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the resource id at call time through the context. Taking toString of the result
         * drops any styling spans in the resource text.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message).toString();
            return this;
        }

        public Builder setMessageTextSize(int size) {
            this.messageTextSize = size;
            return this;
        }

        /**
         * Same resolution as the string-resource message setter, and the stored text still goes
         * through Html.fromHtml in create.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title).toString();
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Used as the dialog body only when no message text is set.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = context
                    .getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = context
                    .getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnCloseButtonClickListener(View.OnClickListener listener) {
            this.closeButtonClickListener = listener;
            return this;
        }

        public Builder setTitleIcon(int resId) {
            this.titleIcon = resId;
            return this;
        }

        public Builder setGlobal(boolean global) {
            this.global = global;
            return this;
        }

        public Builder setShowCloseBtn(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        public Builder setCountDown(int countDown) {
            this.countDown = countDown;
            return this;
        }

        public Builder setMessageMargins(int left, int top, int right, int bottom) {
            this.marginLeft = left;
            this.marginTop = top;
            this.marginRight = right;
            this.marginBottom = bottom;
            return this;
        }

        public Builder setLogo(int resId) {
            this.logo = resId;
            return this;
        }

        /**
         * Builds with the library's default update-dialog layout.
         */
        public UpgraderDialog create() {
            return create(R.layout.wenger_ota_update_dialog);
        }

        /**
         * A custom layout must provide every view id that create looks up for the chosen options,
         * because the findViewById results are used without null checks. Each call makes a new
         * dialog from the builder's current fields.
         */
        public UpgraderDialog create(int resId) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog always uses the CNCustomdialog theme, whatever the constructor overloads
            // allow.
            final UpgraderDialog dialog = new UpgraderDialog(context, R.style.CNCustomdialog);
            dialog.selfDescription = desc;
            // Inflated with no parent; width and height come from the layout params passed to
            // addContentView just after.
            View layout = inflater.inflate(resId,
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (isNoTitlebar) {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(
                        View.GONE);
            } else {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(
                        View.VISIBLE);
                // The title goes through Html.fromHtml, so markup in it is rendered rather than
                // shown as text.
                if (TextUtils.isEmpty(title)) {
                    layout.findViewById(R.id.title).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.title)).setText(Html.fromHtml(title));
                }
            }

            // Setting only some of the margins has no effect; all four must differ from -1.
            if (marginLeft != -1 && marginTop != -1 && marginRight != -1 && marginBottom != -1) {
                LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                contentLayout.setLayoutParams(params);
            }

            // Empty or null positive text hides this button in the two-button row.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                Button positiveButton = (Button) layout
                        .findViewById(R.id.positiveButton);
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != positiveButtonClickListener) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        // The caller's listener runs before dismiss, so it can still see the
                        // dialog showing, and the dialog closes whatever the listener does.
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(positiveButton);
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeButtonText)) {
                Button negativeButton = (Button) layout
                        .findViewById(R.id.negativeButton);
                negativeButton.setText(negativeButtonText);
                if (style == Style.GREEN) {
                    negativeButton.setTextColor(context.getResources().getColor(R.color.common_text_color_444444));
                }
                layout.findViewById(R.id.negativeButton).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != negativeButtonClickListener) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // With neither button text set, the whole button row is hidden.
            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
                layout.findViewById(R.id.dialog_layout_button).setVisibility(View.GONE);
            }
            // Positive text only, for example "OK" with no negative text, hides the two-button row
            // and shows the separate confirm button reading "OK". The dialog's positive button is
            // reassigned to it, so getPositiveButton returns the button that is visible. With
            // negative text only, the row stays and just its positive button is hidden.
            if (!TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
                layout.findViewById(R.id.dialog_layout_button).setVisibility(View.GONE);
                Button confirmButton = (Button) layout.findViewById(R.id.confirmButton);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(positiveButtonText);
                dialog.setPositiveButton(confirmButton);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != positiveButtonClickListener) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // The logo view is only touched when a logo resource is set, so its layout visibility
            // applies otherwise.
            if (logo != 0) {
                ((ImageView) layout.findViewById(R.id.logo)).setImageResource(logo);
                layout.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                dialog.setLogo((ImageView) layout.findViewById(R.id.logo));
            }

            // A message takes priority: when both a message and a content view are set, the
            // content view is never added.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                if (messageTextSize != 0) {
                    ((TextView) layout.findViewById(R.id.message)).setTextSize(messageTextSize);
                }
            } else if (null != contentView) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                // Keeps any layout params the content view already has; otherwise it fills the
                // width and wraps its height.
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (null == params) {
                    params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, params);
            }

            // Like the logo, the icon is shown and handed to the dialog only when a nonzero
            // resource is set.
            if (titleIcon != 0) {
                ((ImageView) layout.findViewById(R.id.title_icon)).setImageResource(titleIcon);
                layout.findViewById(R.id.title_icon).setVisibility(View.VISIBLE);
                dialog.setTitleIcon((ImageView) layout.findViewById(R.id.title_icon));
            }
            // 显示关闭按钮
            if (showCloseButton) {
                // The close handler runs the caller's View listener with the tapped view, not the
                // dialog, and then dismisses.
                layout.findViewById(R.id.button_close).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.button_close).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != closeButtonClickListener) {
                                    closeButtonClickListener.onClick(view);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                layout.findViewById(R.id.button_close).setVisibility(View.GONE);
            }

            // Looked up even when no countdown is set, because the label is hidden in that case.
            final TextView countDownTV = (TextView) layout.findViewById(R.id.count_down);
            if (countDown > 0) {
                countDownTV.setVisibility(View.VISIBLE);
                countDownTV.setText(countDown + "s");
                // The timer starts inside create, so it counts from creation, not from show. For
                // example, a countDown of 5 gives 5000 ms ticking each 1000 ms. The label starts
                // at "5s", and each tick shows millisUntilFinished / 1000 rounded down, so 3998 ms
                // shows "3s".
                new CountDownTimer(countDown * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If the dialog is no longer showing when a tick fires, the label is not
                        // updated and the timer cancels itself through the label's message queue.
                        if (dialog != null && dialog.isShowing()) {
                            countDownTV.setText(millisUntilFinished / 1000 + "s");
                        } else {
                            countDownTV.post(new Runnable() {
                                @Override
                                public void run() {
                                    cancel();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finish a showing dialog shows "0s" and closes; otherwise the timer is
                        // just cancelled.
                        if (dialog != null && dialog.isShowing()) {
                            countDownTV.setText("0s");
                            dialog.dismiss();
                        } else {
                            countDownTV.post(new Runnable() {
                                @Override
                                public void run() {
                                    cancel();
                                }
                            });
                        }
                    }
                }.start();
            } else {
                countDownTV.setVisibility(View.GONE);
            }

            // Both flags default to true unless the builder setters changed them.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // Only the most recent dialog is kept; an earlier one from the same builder can no
            // longer be reached through Builder.dismiss.
            mDialog = dialog;
            return dialog;
        }

        /**
         * Delegates to the guarded UpgraderDialog.dismiss of the last created dialog.
         */
        public void dismiss() {
            mDialog.dismiss();
        }

        public Builder setHeigthSticky(boolean isStaticHeight) {
            this.isStaticHeight = isStaticHeight;
            return this;
        }
        public Builder setAbsWidth(int absWidth) {
            this.absWidth = absWidth;
            return this;
        }
        /**
         * Hides the whole title bar, which overrides the title text and shows none of it.
         */
        public Builder setNoTitlebar(boolean isNoTitlebar) {
            this.isNoTitlebar = isNoTitlebar;
            return this;
        }
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * GREEN changes only the negative button's text color; RED leaves the layout colors as
         * they are.
         */
        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }
    }

    @Override
    public void dismiss() {
        // Does nothing unless the dialog is showing and its window is still attached. Buttons, the
        // close button and the countdown can all call dismiss without checking state, and a
        // dismiss after the window went away is ignored.
        if (this.isShowing() && !hasDetachedFromWindow) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Kept in step by the attach and detach callbacks below; false until the window is first
     * detached.
     */
    private boolean hasDetachedFromWindow = false;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.hasDetachedFromWindow = true;
    }

    @Override
    public void onAttachedToWindow() {
        // Cleared on reattach, so a dialog shown again after detaching can be dismissed again.
        super.onAttachedToWindow();
        this.hasDetachedFromWindow = false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * True only for ORIENTATION_PORTRAIT; landscape and undefined orientations return false.
     */
    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, density 2.0 and 10.3
     * dp give 20.6 + 0.5 = 21.1, which truncates to 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only GREEN has an effect in create; RED is the builder's default.
     */
    public enum Style {
        GREEN,
        RED     // 红色
    }
}
