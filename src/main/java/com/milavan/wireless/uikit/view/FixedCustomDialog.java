/*
 * Builds a centered dialog, 320 dp wide, from an inflated layout that holds a header image, a
 * close icon, a title, a message and two buttons. The nested Builder's setters only record values
 * and return the builder. create() then inflates the layout and binds the views. It either swaps
 * in a caller-supplied content view or fills in the title and message, then loads and top-rounds a
 * header bitmap, wires the buttons and close icon, and sizes the window. The view fields are
 * rebound on every create(), so each call yields a fresh dialog.
 */
package com.milavan.wireless.uikit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.uikit.R;
import com.milavan.wireless.uikit.utils.BitmapUtils;
import com.milavan.wireless.utils.DensityUtil;

/**
 * Desc:auto cal dialog width 320
 *
 */
public class FixedCustomDialog extends Dialog {
    private static final String TAG = "FixedCustomDialog";
    /**
     * Width in dp; create() converts it with DensityUtil.dip2px and writes it into the window
     * attributes' width.
     */
    private static final int DIALOG_WIDTH = 320;
    /**
     * Corner radius in dp for the header bitmap, applied with HalfType.TOP to the top corners
     * only.
     */
    private static final int HEADER_IMAGE_ROUND_RADIO = 10;

    public FixedCustomDialog(@NonNull Context context) {
        super(context);
    }

    public FixedCustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected FixedCustomDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void show() {
        super.show();
    }


    /**
     * Gathers settings through chained setters and turns them into a dialog in create(); the view
     * fields below are bound by initView, which only create() calls.
     */
    public static class Builder {
        private FixedCustomDialog mCustomDialog;
        private Context context;
        private int style;
        private View contentView;
        private String title;
        private String message;
        private Spanned messageSpannable;
        private String positiveButtonText;
        private String negativeButtonText;

        private ImageView headerImageView;
        private ImageView headerCloseView;
        private TextView titleTextView;
        private TextView messageTextView;
        private TextView negativeButton;
        private TextView positiveButton;
        private LinearLayout contentLayout;

        /**
         * Zero means unset; setMessageTextViewUi then falls back to Gravity.CENTER.
         */
        private int messageGravity;
        /**
         * Drawable name resolved at create() time; when non-empty it takes priority over
         * localImageResourceId.
         */
        private String localImageName;
        /**
         * Used only when localImageName is empty and this value is greater than zero.
         */
        private int localImageResourceId;


        private boolean canceledOnTouchOutside;
        private boolean cancelable;


        private OnClickListener negativeButtonClickListener;
        private OnClickListener positiveButtonClickListener;
        /**
         * When non-null, create() shows the header close icon, which calls this listener and then
         * dismisses; when null the icon is hidden.
         */
        private OnCancelListener cancelListener;

        /**
         * Defaults to R.style.dialog, cancelable both by the back key and by a touch outside.
         */
        public Builder(Context context) {
            this.context = context;
            style = R.style.dialog;
            canceledOnTouchOutside = true;
            cancelable = true;
        }

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
            canceledOnTouchOutside = true;
            cancelable = true;
        }


        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setLocalImageName(String localImageName) {
            this.localImageName = localImageName;
            return this;
        }

        public Builder setLocalImageResourceId(int localImageResourceId) {
            this.localImageResourceId = localImageResourceId;
            return this;
        }

        /**
         * The string resource is resolved right away, so the context must already be able to load
         * it.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Without an explicit gravity the message is centered.
         */
        public Builder setMessage(String message) {
            return setMessage(message, Gravity.CENTER);
        }


        public Builder setMessage(int message) {
            return setMessage(message, Gravity.CENTER);
        }

        public Builder setSpannedMessage(Spanned message) {
            return setSpannedMessage(message, Gravity.CENTER);
        }

        /**
         * In create() a non-empty plain message wins over a spanned one, so setting both shows
         * only the plain text.
         */
        public Builder setMessage(String message, int gravity) {
            this.message = message;
            this.messageGravity = gravity;
            return this;
        }

        public Builder setMessage(int message, int gravity) {
            this.message = context.getString(message);
            this.messageGravity = gravity;
            return this;
        }


        /**
         * Shares the field with every setMessage/setSpannedMessage overload, so whichever is
         * called last decides the gravity.
         */
        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * Links in this text become clickable because create() gives the message view a
         * LinkMovementMethod.
         */
        public Builder setSpannedMessage(Spanned message, int gravity) {
            this.messageSpannable = message;
            this.messageGravity = gravity;
            return this;
        }

        /**
         * The positive button appears only if this text is non-empty; with a null listener a click
         * still dismisses the dialog.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = context
                    .getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }


        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context
                    .getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * The negative button appears only if this text is non-empty; with a null listener a click
         * still dismisses the dialog.
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        public Builder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Read only at the end of create(), so a change affects only dialogs created afterwards.
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            cancelable = cancel;
            return this;
        }

        /**
         * get dialog
         * @return dialog
         */
        public FixedCustomDialog create() {
            // The stored style becomes the dialog theme, before any content is added.
            final FixedCustomDialog dialog = new FixedCustomDialog(
                    context, style);
            View layout = LayoutInflater.from(context).inflate(
                    getLayout(), null);

            // The layout is added here with match-parent width, and set again at the end together
            // with the sized window params.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Must run before any view field is used below; it binds them all from this freshly
            // inflated layout.
            initView(layout);

            //if contentView is null,create default ui dailog
            if (contentView != null) {
                // A custom content view replaces every child of the content area, and the title
                // and message are not filled in on this path.
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);
            } else {
                // The title keeps the visibility it has in the layout unless a non-empty title was
                // set.
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(title);
                }
                // This check runs after the title, because setMessageTextViewUi reads the title's
                // visibility to decide the top margin.
                if (!TextUtils.isEmpty(message)) {
                    messageTextView.setText(message);
                    setMessageTextViewUi();
                } else if (messageSpannable != null) {
                    messageTextView.setText(messageSpannable);
                    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    setMessageTextViewUi();
                }

            }

            // Zero means no header image: for example, an empty name and an id of 0 leave resId at
            // 0, and the bitmap step is skipped.
            int resId = 0;
            if (!TextUtils.isEmpty(localImageName)) {
                //localImageName，如果在你手机里找不到这张图片就是0
                resId = context.getResources().getIdentifier(localImageName,
                        "drawable", context.getPackageName());
            } else if (localImageResourceId > 0) {
                resId = localImageResourceId;
            }

            // Decodes the resource, rounds its top corners by 10 dp converted to pixels, and shows
            // the result in the header view.
            if (resId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                bitmap = BitmapUtils.getRoundCornerImage(bitmap, DensityUtil.dip2px(context, HEADER_IMAGE_ROUND_RADIO), BitmapUtils.HalfType.TOP);
                headerImageView.setImageBitmap(bitmap);
            }

            // The click first calls the listener with BUTTON_POSITIVE and then dismisses, so the
            // listener runs while the dialog is still showing.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveButtonText);
                positiveButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (positiveButtonClickListener != null) {
                                    positiveButtonClickListener
                                            .onClick(
                                                    dialog,
                                                    DialogInterface.BUTTON_POSITIVE);
                                }
                                dialog.dismiss();
                            }
                        });

            }
            // Mirrors the positive button, passing BUTTON_NEGATIVE to its listener before
            // dismissing.
            if (!TextUtils.isEmpty(negativeButtonText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeButtonText);
                negativeButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (negativeButtonClickListener != null) {
                                    negativeButtonClickListener
                                            .onClick(
                                                    dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            }

            // With a positive button only, its left and right margins are cleared; the cast
            // requires its layout params to be LinearLayout params.
            if ((!TextUtils.isEmpty(positiveButtonText)) && (TextUtils.isEmpty(negativeButtonText))) {
                LinearLayout.LayoutParams positiveButtonLayoutParam = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                positiveButtonLayoutParam.leftMargin = 0;
                positiveButtonLayoutParam.rightMargin = 0;
                positiveButton.setLayoutParams(positiveButtonLayoutParam);
            }

            // The close icon doubles as a cancel action: it calls onCancel directly and then
            // dismisses.
            if (cancelListener != null) {
                headerCloseView.setVisibility(View.VISIBLE);
                headerCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onCancel(dialog);
                        dialog.dismiss();
                    }
                });
            } else {
                headerCloseView.setVisibility(View.GONE);
            }

            // Centers the window and sets the attribute width to 320 dp in pixels; the other
            // attributes stay as the theme left them.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = DensityUtil.dip2px(context, DIALOG_WIDTH);
            // The window attributes object, now carrying the fixed width, serves as the content
            // view's layout params.
            dialog.setContentView(layout, params);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            mCustomDialog = dialog;
            return dialog;
        }

        /**
         * Shows the message with the stored gravity, or centered when the gravity is 0. When
         * neither the title nor the header image is visible, it pushes the message down with a 30
         * dp top margin. Header visibility comes from the inflated layout, because setting the
         * bitmap later does not change it.
         */
        private void setMessageTextViewUi() {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setGravity(messageGravity == 0 ? Gravity.CENTER : messageGravity);
            if (titleTextView.getVisibility() != View.VISIBLE &&
                    headerImageView.getVisibility() != View.VISIBLE) {
                // The margin changes only for LinearLayout params; any other kind keeps the
                // layout's own margin.
                if (messageTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams messageTextViewParams = (LinearLayout.LayoutParams) messageTextView.getLayoutParams();
                    messageTextViewParams.topMargin = DensityUtil.dip2px(context, 30);
                }
            }

        }

        private int getLayout() {
            return R.layout.fixed_custom_dialog;
        }

        /**
         * Binds each view field by id from the given layout; it must be called on the layout
         * inflated by getLayout().
         */
        private void initView(View layout) {
            headerImageView = layout.findViewById(R.id.header_imageview);
            headerCloseView = layout.findViewById(R.id.header_close);
            titleTextView = layout.findViewById(R.id.title_textview);
            messageTextView = layout.findViewById(R.id.message_textview);
            negativeButton = layout.findViewById(R.id.negative_button);
            positiveButton = layout.findViewById(R.id.positive_button);
            contentLayout = layout.findViewById(R.id.content_layout);

        }


    }
}
