/*
 * Builds and configures a centred dialog. Builder setters only store options in fields. create()
 * either inflates custom_dialog or uses a supplied root view, then binds its child views by id.
 * Unless a custom content view replaces the content area, it fills in the header image, content
 * image, title and message. Unless a custom root view is used, it wires the positive, negative and
 * extra buttons. Last, it sets the window width and the cancel flags. Each button tap calls its
 * listener and then dismisses the dialog.
 */
package com.milavan.wireless.uikit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.anyimageview.AnyImageViewManager;
import com.alibaba.android.anyimageview.core.ILoadListener;
import com.milavan.log.MilavanLog;
import com.milavan.wireless.uikit.R;
import com.milavan.wireless.uikit.utils.RoundBitmapTransformation;
import com.milavan.wireless.utils.DensityUtil;

/**
 * All options are set through Builder. The class only passes its constructor arguments to Dialog.
 */
public class CustomDialog extends Dialog {
    private static final String TAG = CustomDialog.class.getSimpleName();
    private static final int DIALOG_MARGIN = 45;
    /**
     * Default width, passed through DensityUtil.dip2px when setDialogWidth was not given a
     * positive value.
     */
    private static final int DIALOG_WIDTH = 285;
    /**
     * Corner radius for the header image's top corners, passed through DensityUtil.dip2px before
     * rounding.
     */
    private static final int HEADER_IMAGE_ROUND_RADIO = 10;


    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Holds options until create runs. The button click handlers read the listener fields at tap
     * time, not at build time. Setting a new listener on the same builder after create therefore
     * changes what an already built dialog calls.
     */
    public static class Builder {
        private Context context;
        private int dialogStyle = R.style.dialog;
        private DialogInterface.OnCancelListener cancelListener;
        private String title;
        private String message;
        private Spanned messageSpannable;
        private int messageGravity;
        private int headerImageResId;
        private int contentImageResId;
        private Drawable contentImageDrawable;
        /**
         * WRAP_CONTENT, which is -2, is the default. In the URL path any non-positive size is
         * later replaced by the loaded bitmap's own size.
         */
        private int contentImageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int contentImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private String contentImageUrl;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private String extraButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener extraButtonClickListener;

        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;

        /**
         * Content image margins, already passed through dip2px by setContentImageMargin. create
         * copies them onto the image's layout params.
         */
        private int tipsImageMarginLeft;
        private int tipsImageMarginTop;
        private int tipsImageMarginRight;
        private int tipsImageMarginBottom;

        /**
         * View references set by initView on each create. They point into the most recently built
         * dialog only.
         */
        private TextView titleTextView, messageTextView;

        private ImageView headerImageView, contentImageView;
        private View mButtonDividerView;

        private Button positiveButton, negativeButton;
        private Button extraButton;
        private View extraButtonLayout;
        private LinearLayout contentLayout;

        private CustomDialog mCustomDialog;

        private View mRootView;

        /**
         * Zero or negative means DIALOG_WIDTH is used in create.
         */
        private int mDialogWidth;

        public Builder(Context context){
            this.context = context;
        }

        public Builder(Context context, int dialogStyle){
            this.context = context;
            this.dialogStyle = dialogStyle;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setHeaderImageResId(int headerImageResId){
            this.headerImageResId = headerImageResId;
            return this;
        }

        public Builder setContentImageResId(int contentImageResId){
            this.contentImageResId = contentImageResId;
            return this;
        }

        public Builder setContentImageDrawable(Drawable drawable){
            this.contentImageDrawable = drawable;
            return this;
        }
        public Builder setContentImageUrl(String contentImageUrl) {
            this.contentImageUrl = contentImageUrl;
            return this;
        }

        public Builder setContentImageWidthAndHeight(int width, int height) {
            // Non-positive sizes become WRAP_CONTENT instead of being converted. For example, (0,
            // 120) gives a width of WRAP_CONTENT and a height of dip2px(120).
            this.contentImageWidth = width > 0 ? DensityUtil.dip2px(context, width) : ViewGroup.LayoutParams.WRAP_CONTENT;
            this.contentImageHeight = height > 0 ? DensityUtil.dip2px(context, height) : ViewGroup.LayoutParams.WRAP_CONTENT;
            return this;
        }

        public Builder setContentImageMargin(int  left, int top, int right, int bottom){
            // Zero margins are stored as 0 directly. Any other value, including a negative one,
            // goes through dip2px.
            tipsImageMarginLeft = left == 0 ? 0 :DensityUtil.dip2px(context,left);
            tipsImageMarginTop = top == 0 ? 0 :DensityUtil.dip2px(context,top);
            tipsImageMarginRight = right == 0 ? 0 :DensityUtil.dip2px(context,right);
            tipsImageMarginBottom = bottom == 0 ? 0 :DensityUtil.dip2px(context,bottom);
            return this;
        }

        public Builder setTitle(int resId){
            this.title = context.getString(resId);
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setMessage(String message){
            // The one-argument message setters default to centred text.
            return setMessage(message, Gravity.CENTER);
        }

        public Builder setMessage(int resId){
            return setMessage(resId, Gravity.CENTER);
        }
        public Builder setSpannedMessage(Spanned spannedMessage){
            return setSpannedMessage(spannedMessage, Gravity.CENTER);
        }

        public Builder setMessage(String message, int messageGravity){
            // A plain message takes priority over a spanned one in create. The spanned text is
            // used only when this string is empty.
            this.message = message;
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setMessage(int resId, int messageGravity){
            this.message = context.getString(resId);
            this.messageGravity = messageGravity;
            return this;
        }
        public Builder setMessageGravity(int messageGravity){
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setSpannedMessage(Spanned spannedMessage, int messageGravity){
            this.messageSpannable = spannedMessage;
            this.messageGravity = messageGravity;
            return this;
        }
        /**
         * Empty or null button text leaves that button hidden in create. A null listener is
         * allowed: the tap then only dismisses.
         */
        public Builder setPositiveButton(int textResId,
                                         final DialogInterface.OnClickListener listener){
            this.positiveButtonText = context.getString(textResId);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, final DialogInterface.OnClickListener listener){
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId,
                                         final DialogInterface.OnClickListener listener){
            this.negativeButtonText = context.getString(textResId);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, final DialogInterface.OnClickListener listener){
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }
        public Builder setExtraButton(int textResId,
                                      final DialogInterface.OnClickListener listener){
            this.extraButtonText = context.getString(textResId);
            this.extraButtonClickListener = listener;
            return this;
        }
        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener){
            this.cancelListener = cancelListener;
            return this;
        }
        public Builder setExtraButton(String text, final DialogInterface.OnClickListener listener){
            this.extraButtonText = text;
            this.extraButtonClickListener = listener;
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
        public Builder setRootView(View mRootView) {
            // With a supplied root view nothing is inflated and button wiring is skipped. initView
            // still looks up the same ids inside this view, and the image, title and message steps
            // use those lookups unless a content view was set.
            this.mRootView = mRootView;
            return this;
        }

        public Builder setDialogWidth(int mDialogWidth) {
            this.mDialogWidth = mDialogWidth;
            return this;
        }

        public CustomDialog create(){
            // Builds a new dialog on every call, using the builder's current field values. The
            // returned dialog is not shown.
            CustomDialog dialog = new CustomDialog(context, dialogStyle);
            View rootView;
            if (mRootView != null) {
                rootView = mRootView;
            } else {
                rootView =
                    LayoutInflater.from(context).inflate(getLayout(), null);
            }
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            initView(rootView);
            // A supplied content view replaces everything inside content_layout. The header image,
            // content image, title and message settings are then ignored.
            if(contentView != null){
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);

            }else{
                if(headerImageResId != 0) {
                    headerImageView.setVisibility(View.VISIBLE);
                    // decodeResource returns null for a resource that is not a decodable bitmap,
                    // such as an XML drawable. In that case the header view stays visible but
                    // empty, and a warning is logged.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), headerImageResId);
                    if (bitmap != null) {
                        Bitmap roundBitmap = RoundBitmapTransformation.roundBitmap(bitmap, DensityUtil.dip2px(context, HEADER_IMAGE_ROUND_RADIO),
                                RoundBitmapTransformation.CornerType.TOP);
                        headerImageView.setImageBitmap(roundBitmap);
                    } else {
                        MilavanLog.w(TAG, "headerImageResId not a normal bitmap");
                    }
                }

                // Any one of the three image sources makes the image visible. When several are
                // set, the resource id wins, then the drawable, then the URL.
                if (contentImageResId != 0 || contentImageDrawable != null || !TextUtils.isEmpty(contentImageUrl)) {
                    contentImageView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = null;
                    // If the image's params are missing or are not LinearLayout params, the cast
                    // or the field writes throw. The error is logged, and the image is still set
                    // with the layout's own size and margins.
                    try {
                        layoutParams = (LinearLayout.LayoutParams) contentImageView.getLayoutParams();
                        layoutParams.leftMargin = tipsImageMarginLeft;
                        layoutParams.topMargin = tipsImageMarginTop;
                        layoutParams.rightMargin = tipsImageMarginRight;
                        layoutParams.bottomMargin = tipsImageMarginBottom;

                        layoutParams.width = contentImageWidth;
                        layoutParams.height = contentImageHeight;
                    } catch (Exception e) {
                        MilavanLog.e(TAG, "contentImageView get layoutParams error", e);
                    }

                    if(contentImageResId != 0){
                        contentImageView.setImageResource(contentImageResId);
                    } else if (contentImageDrawable != null) {
                        contentImageView.setImageDrawable(contentImageDrawable);
                    } else if (!TextUtils.isEmpty(contentImageUrl)) {
                        // The bitmap is applied inside runOnUiThread, and only when context is an
                        // Activity that is not finishing. With any other context, or after the
                        // Activity starts finishing, the loaded bitmap is never shown.
                        AnyImageViewManager.load(context, contentImageUrl, new ILoadListener() {
                            @Override
                            public void onCompleted(final Bitmap bitmap, String pathOnDisk) {

                                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Unset sizes fall back to the loaded bitmap's own size
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentImageView.getLayoutParams();
                                            // With the default WRAP_CONTENT (-2), a 200 by 100
                                            // bitmap sets the params to 200 by 100. A size given
                                            // through setContentImageWidthAndHeight is positive
                                            // and is kept.
                                            if (params.width <= 0) {
                                                params.width = bitmap.getWidth();
                                            }
                                            if (params.height <= 0) {
                                                params.height = bitmap.getHeight();
                                            }
                                            contentImageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onFailed(Throwable throwable) {

                            }
                        });
                    }

                    // Starts an AnimationDrawable set through the resource id or drawable path, so
                    // the animation runs without the caller starting it.
                    Drawable drawable = contentImageView.getDrawable();
                    if(drawable instanceof AnimationDrawable){
                        ((AnimationDrawable) drawable).start();
                    }

                }


                // The title is made visible before the message is laid out, because
                // setMessageTextViewUi reads the title's visibility to choose the message's top
                // margin.
                if(!TextUtils.isEmpty(title)){
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(title);
                }
                if(!TextUtils.isEmpty(message)){
                    messageTextView.setText(message);
                    setMessageTextViewUi();
                } else if (messageSpannable != null) {
                    messageTextView.setText(messageSpannable);
                    // LinkMovementMethod lets clickable spans in the spanned text respond to taps.
                    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    setMessageTextViewUi();
                }

            }
            // Buttons are wired only on the inflated layout. With a custom root view, its buttons
            // are left as the caller set them up.
            if (mRootView == null) {
                // With neither positive nor negative text, the divider is hidden. Extra button
                // text alone does not affect the divider.
                if (TextUtils.isEmpty(positiveButtonText) && TextUtils
                        .isEmpty(negativeButtonText)) {
                    mButtonDividerView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(positiveButtonText)) {
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(positiveButtonText);
                    // The optional listener is called first, with the dialog and the button
                    // constant, and then the dialog is dismissed. A listener cannot keep the
                    // dialog open.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveButtonClickListener != null) {
                                positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.dismiss();
                        }
                    });
                }

                if (!TextUtils.isEmpty(negativeButtonText)) {
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeButton.setText(negativeButtonText);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.dismiss();

                        }
                    });
                }
                if (!TextUtils.isEmpty(extraButtonText)) {
                    extraButtonLayout.setVisibility(View.VISIBLE);
                    extraButton.setText(extraButtonText);
                    extraButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (extraButtonClickListener != null) {
                                // The extra button reports itself as BUTTON_NEUTRAL.
                                extraButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            }
                            dialog.dismiss();

                        }
                    });
                }
            }

            if(cancelListener != null){
                dialog.setOnCancelListener(cancelListener);
            }

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // For example, setDialogWidth(0) gives dip2px(285), while setDialogWidth(300) gives
            // dip2px(300). Only the width is changed; the other window attributes keep their
            // values.
            layoutParams.width = DensityUtil.dip2px(context, mDialogWidth <= 0 ? DIALOG_WIDTH : mDialogWidth);

            // The window attributes object, now holding the computed width, is passed as the root
            // view's layout params.
            dialog.setContentView(rootView, layoutParams);
            // Both flags default to true unless the builder changed them.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            mCustomDialog = dialog;
            return dialog;

        }

        /**
         * Shows the message, with a gravity of 0 falling back to CENTER. When no title, header
         * image or content image is visible above it, and its params are LinearLayout params, it
         * gets a top margin of dip2px(30).
         */
        private void setMessageTextViewUi(){
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setGravity(messageGravity != 0 ? messageGravity : Gravity.CENTER);
            if( titleTextView.getVisibility() != View.VISIBLE
                && headerImageView.getVisibility() != View.VISIBLE
                && contentImageView.getVisibility() != View.VISIBLE
                && (messageTextView.getLayoutParams() instanceof LinearLayout.LayoutParams)){
                ((LinearLayout.LayoutParams) messageTextView.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 30);
            }
        }

        private int getLayout(){
            return R.layout.custom_dialog;
        }

        /**
         * The parameter shadows the contentLayout field, so the last assignment writes the field
         * explicitly through this.
         */
        private void initView(View contentLayout){
            headerImageView = (ImageView) contentLayout.findViewById(R.id.header_imageview);
            contentImageView = (ImageView) contentLayout.findViewById(R.id.title_tips_imageview);
            titleTextView = ((TextView)contentLayout.findViewById(R.id.title_textview));
            messageTextView         = ((TextView)contentLayout.findViewById(R.id.message_textview));
            mButtonDividerView = contentLayout.findViewById(R.id.dialog_button_divider_view);
            negativeButton          = ((Button)contentLayout.findViewById(R.id.negative_button));
            positiveButton          = ((Button)contentLayout.findViewById(R.id.positive_button));
            extraButton             = ((Button)contentLayout.findViewById(R.id.extra_button));
            extraButtonLayout       = contentLayout.findViewById(R.id.dialog_extra_button_layout);

            this.contentLayout = (LinearLayout)contentLayout.findViewById(R.id.content_layout);
        }
    }
}
