/*
 * Builds and shows a general-purpose modal dialog with an optional title, logo, HTML message or
 * custom content view, and any number of buttons. The nested Builder collects settings through
 * chained setters. Its create method then inflates a layout, shows or hides and fills the title
 * bar, content area and button area, and sizes the window against the Activity's display. Each
 * button tap is forwarded, with its BeanButton, to the one DialogClick listener held by the
 * builder. The dialog tracks whether its window is attached, so dismiss does nothing once the
 * window is detached or the dialog is not showing.
 */
package com.milavan.station.foundation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.station.foundation.R;
import com.milavan.station.foundation.button.BeanButton;
import com.milavan.station.foundation.toolkit.image.ImageLoaderHelper;
import com.milavan.station.foundation.toolkit.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共 Normal Dialog
 */

public class StationCommonDialog extends Dialog {

    private static final String TAG = "StationCommonDialog";
    /**
     * Set to true in onDetachedFromWindow and back to false in onAttachedToWindow; dismiss reads
     * it to skip dismissing a dialog whose window is already gone.
     */
    private boolean hasDetachedFromWindow = false;

    public StationCommonDialog(@NonNull Context context) {
        super(context);
    }

    public StationCommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected StationCommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Receives the dialog and the BeanButton that was tapped. The click handler does not dismiss
     * the dialog, so the listener must call dismiss itself when the dialog should close.
     */
    public interface DialogClick {
        void onButtonClick(StationCommonDialog dialog, BeanButton button);
    }

    /**
     * Filled by Builder.create only when a drawable resource logo is used; stays null for a URL
     * logo or no logo.
     */
    private ImageView logo;

    public ImageView getLogo() {
        return logo;
    }

    public void setLogo(ImageView logo) {
        this.logo = logo;
    }

    /**
     * Holds every display option until create runs; create reads the fields in a fixed order, and
     * a later step can override an earlier one (a logo re-shows a hidden title bar).
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private View contentView;
        /**
         * May be replaced wholesale through setButtons; null or an empty list makes create hide
         * the button area.
         */
        public List<BeanButton> buttons = new ArrayList<>();
        /**
         * Set to the last dialog returned by create; Builder.dismiss uses it, so create must run
         * before dismiss.
         */
        private StationCommonDialog mDialog;
        /**
         * 0 means no resource logo; a non-zero id wins over logoUrl.
         */
        private int logo = 0;
        private String logoUrl;
        /**
         * Pixels; 0 or less makes create use 90% of the display width instead.
         */
        private int absWidth = 0;          // Dialog的绝对宽度
        /**
         * When true, create sets the window height to 60% of the display height; otherwise the
         * window wraps its content.
         */
        private boolean isStaticHeight = false;
        private boolean isNoTitleBar = false; // 是否有titlebar
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        /**
         * When set, it becomes the content area background and the content area's height is forced
         * to the drawable's intrinsic height.
         */
        private Drawable contentBackground;
        private DialogClick mButtonClickListener;
        /**
         * If still null at create time and a message is shown, create tries to obtain one from an
         * IDialogMovementMethodFactory through ARouter and keeps the result in this field.
         */
        private MovementMethod contentMovementMethod;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Takes a string resource id and resolves it immediately, so the builder's context must be
         * able to load it.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setButtons(List<BeanButton> cnButtons) {
            this.buttons = cnButtons;
            return this;
        }

        public Builder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Builder setLogo(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }

        /**
         * 设置是否固定高度
         */
        public Builder setHeigthSticky(boolean isStaticHeight) {
            this.isStaticHeight = isStaticHeight;
            return this;
        }

        public Builder setAbsWidth(int dialogWidth) {
            this.absWidth = dialogWidth;
            return this;
        }

        /**
         * Hides the title bar even when a title is set, but a logo set through either setLogo
         * overload makes create show the title bar again.
         */
        public Builder setNoTitlebar(boolean noTitlebar) {
            this.isNoTitleBar = noTitlebar;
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

        public Builder setContentBackground(Drawable contentBackground) {
            this.contentBackground = contentBackground;
            return this;
        }

        public Builder setButtonClickListener(DialogClick buttonClickListener) {
            this.mButtonClickListener = buttonClickListener;
            return this;
        }

        public Builder setContentMovementMethod(MovementMethod contentMovementMethod) {
            this.contentMovementMethod = contentMovementMethod;
            return this;
        }

        /**
         * Uses the module's default dialog layout; any layout passed to create(int) must contain
         * the same view ids.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public StationCommonDialog create() {
            return create(R.layout.station_base_common_dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public StationCommonDialog create(int layoutId) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final StationCommonDialog dialog = new StationCommonDialog(context, R.style.CNCustomdialog);
            View layout = inflater.inflate(layoutId, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // An empty or null title hides both the title bar and the title text, even when
            // setNoTitlebar(false) was called.
            if (isNoTitleBar) {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(title)) {
                    layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.GONE);
                    layout.findViewById(R.id.title).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.title)).setText(title);
                }
            }

            if (contentBackground != null) {
                LinearLayout layoutContent = (LinearLayout) layout.findViewById(R.id
                        .content_layout);
                layoutContent.setBackground(contentBackground);
                // The cast requires content_layout's parent to be a RelativeLayout. The height is
                // taken in pixels straight from the drawable, so the content area matches the
                // background image's size.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent
                        .getLayoutParams();
                final float density = context.getResources().getDisplayMetrics().density;
                layoutParams.height = contentBackground.getIntrinsicHeight();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutContent.setLayoutParams(layoutParams);
            }

            Button button = null;
            // One or two buttons use the two fixed buttons in dialog_layout_button. Three or more
            // are inflated one by one and stacked vertically in dynamic_operating_layout.
            if (buttons != null && buttons.size() > 0) {
                int buttonSize = buttons.size();

                LinearLayout layoutTwoButton = (LinearLayout) layout.findViewById(R.id.dialog_layout_button);
                LinearLayout layoutManyButton = (LinearLayout) layout.findViewById(R.id.dynamic_operating_layout);

                int i = 0;
                for (final BeanButton cnButton : buttons) {
                    /** 两个以内 */
                    if (buttonSize <= 2) {
                        layoutTwoButton.setVisibility(View.VISIBLE);
                        // The first list entry goes to the right button and the second to the
                        // left: for [A, B], A appears on the right and B on the left.
                        if (0 == i) {
                            button = (Button) layout.findViewById(R.id.right_button);
                            button.setTag("BTN_RIGHT");
                        } else if (1 == i) {
                            button = (Button) layout.findViewById(R.id.left_button);
                            button.setTag("BTN_LEFT");
                        }
                    }
                    /** 两个以上 */
                    else {
                        layoutManyButton.setVisibility(View.VISIBLE);

                        // A fresh button is inflated for each entry. The first one is given the
                        // highlighted look unless its own highlight flag is false.
                        button = (Button) LayoutInflater.from(context).inflate(R.layout.station_base_common_wh_dynamic_button, null);
                        layoutManyButton.setOrientation(LinearLayout.VERTICAL);
                        button.setTag("BTN_DYNAMIC");

                        // 第一个默认使用高亮按钮样式
                        if (i == 0) {
                            button.setBackgroundResource(R.drawable.station_base_level_top_button_bg);
                            button.setTextAppearance(context, R.style.CommonLevelTopButton);
                        }
                    }

                    if (button != null) {
                        button.setText(cnButton.name);
                        // Every button is 40 dp high: at a density of 2.75 that is (int)(40 × 2.75
                        // + 0.5) = 110 pixels.
                        button.setHeight(dp2px(context, 40));
                        // A size of 0 keeps the layout's own text size; other values go to
                        // setTextSize, which reads them as sp.
                        if (cnButton.buttonTextSize != 0) {
                            button.setTextSize(cnButton.buttonTextSize);
                        }

                        // The colour string goes through Color.parseColor, which accepts forms
                        // such as "#RRGGBB". An unparsable string throws IllegalArgumentException,
                        // which is not caught, so create fails.
                        if (StringUtil.isNotBlank(cnButton.buttonTextColor)) {
                            button.setTextColor(Color.parseColor(cnButton.buttonTextColor));
                        }

                        // highlight has three states: true forces the top style, false forces the
                        // third style, and null keeps whatever style the button already has.
                        if (Boolean.TRUE.equals(cnButton.highlight)) {
                            button.setBackgroundResource(R.drawable.station_base_level_top_button_bg);
                            button.setTextAppearance(context, R.style.CommonLevelTopButton);
                        } else if(Boolean.FALSE.equals(cnButton.highlight)) {
                            button.setBackgroundResource(R.drawable.station_base_level_third_button_bg);
                            button.setTextAppearance(context, R.style.CommonLevelThirdButton);
                        }

                        button.setVisibility(View.VISIBLE);
                        // Each listener captures its own BeanButton through the final loop
                        // variable. It calls mButtonClickListener, so a listener must be set
                        // whenever buttons are supplied.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mButtonClickListener.onButtonClick(dialog, cnButton);
                            }
                        });

                        // Only inflated buttons need adding; each gets an 8 dp top margin so the
                        // stacked buttons are spaced apart.
                        if (buttonSize > 2) {
                            LinearLayout.LayoutParams dynamicLayoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            dynamicLayoutParams.setMargins(0, dp2px(context, 8), 0, 0);
                            layoutManyButton.addView(button, dynamicLayoutParams);
                        }
                    }

                    i++;
                }
            } else {
                // Without buttons only the fixed two-button row is hidden;
                // dynamic_operating_layout keeps its state from the layout file.
                layout.findViewById(R.id.dialog_layout_button).setVisibility(View.GONE);
            }

            // A resource logo wins over a URL. Either kind makes the title bar visible again,
            // overriding setNoTitlebar(true) and an empty title.
            if (logo != 0) {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.logo)).setImageResource(logo);
                layout.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                dialog.setLogo((ImageView) layout.findViewById(R.id.logo));
            } else if (StringUtil.isNotBlank(logoUrl)) {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.VISIBLE);
                ImageView logoView = (ImageView) layout.findViewById(R.id.logo);
                logoView.setVisibility(View.VISIBLE);

                // Loads the image asynchronously into the logo view, with the default picture
                // drawable passed for both of the helper's drawable arguments.
                ImageLoaderHelper.getInstance().displayRemoteImage(logoUrl,
                        logoView,
                        R.drawable.station_base_widget_default_pic,
                        R.drawable.station_base_widget_default_pic);
            }

            // A message wins over a custom content view; when both are set, contentView is
            // ignored. The text is parsed as HTML, so markup such as <b> renders and a literal "<"
            // must be escaped.
            if (!TextUtils.isEmpty(message)) {
                TextView tv = (TextView) layout.findViewById(R.id.message);
                tv.setText((Html.fromHtml(message)));
                try {
                    // Any exception while looking up the factory or setting the movement method is
                    // swallowed, so the dialog is still built with the message but without the
                    // extra movement handling.
                    if (null == contentMovementMethod) {
                        IDialogMovementMethodFactory movementMethodFactory = ARouter.getInstance().navigation(IDialogMovementMethodFactory
                                .class);
                        if (movementMethodFactory != null) {
                            contentMovementMethod = movementMethodFactory.factory(context);
                        }
                    }
                    tv.setMovementMethod(contentMovementMethod);
                } catch (Exception e) {
                    // ignore
                }


            } else if (contentView != null) {

                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                // The content container is cleared first, so only the given view is shown. Android
                // throws if contentView already has a parent, so a view can be used in only one
                // dialog at a time.
                layout.findViewById(R.id.content).setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
                if (contentLayoutParams == null) {
                    contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        contentLayoutParams);
            }

            // A dialog with only a title hides the empty content area, so the title sits directly
            // above the buttons.
            if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(title) && contentView == null) {
                ((LinearLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
            }

            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wmlp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // The builder's context must be an Activity here, because it is cast to reach its
            // WindowManager.
            final Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

            if (isStaticHeight) {
                wmlp.height = (int) (display.getHeight() * 0.6);
            } else {
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            if (absWidth > 0) {
                wmlp.width = absWidth;
            } else {
                // Example: on a 1080-pixel-wide display the dialog is (int)(1080 × 0.9) = 972
                // pixels wide.
                wmlp.width = (int) (display.getWidth() * 0.9);
            }

            // Sets the inflated layout again, this time with the window parameters computed above,
            // so the width and height choices take effect.
            dialog.setContentView(layout, wmlp);

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            mDialog = dialog;

            return dialog;
        }

        /**
         * Dismisses the dialog from the most recent create call; if create has never run, mDialog
         * is null and this throws.
         */
        public void dismiss() {
            mDialog.dismiss();
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating: 8 dp at a density of 3.0
         * gives (int)(24.5) = 24.
         */
        public int dp2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);

        }

    }

    /**
     * Returns early for a dialog that is not showing, or whose window has already been detached,
     * so late dismiss calls become no-ops.
     */
    @Override
    public void dismiss() {
        if (!isShowing() || hasDetachedFromWindow) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hasDetachedFromWindow = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hasDetachedFromWindow = false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

}
