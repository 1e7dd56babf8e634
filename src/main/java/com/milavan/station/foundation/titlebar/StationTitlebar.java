/*
 * Custom title bar view that inflates a layout with back, close, title and two right-hand buttons.
 * Each button's click goes to one shared handler, which forwards it to an OnTitlebarListener.
 * Setters cover text, color, visibility and compound-drawable icons. Icons come from a resource id
 * or from a URL fetched by DownloadImageThread, and both paths end in the drawable overload of
 * setBitmapToView, which picks the side from locationType. Color strings go through
 * Color.parseColor, and a parse failure is printed and skipped. Setters that take their own click
 * listener replace the shared handler for that button.
 */
package com.milavan.station.foundation.titlebar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.station.foundation.R;
import com.milavan.netcom.utils.image.DownloadImageThread;

public class StationTitlebar extends FrameLayout implements View.OnClickListener {
    private TextView mTvBack;
    private TextView mTvClose;
    private TextView mTvTitle;
    /**
     * CheckedTextView rather than TextView, so setFarRightChecked can set a checked state on the
     * far-right button.
     */
    private CheckedTextView mTvFarRight;
    private TextView mTvSecondRight;
    /**
     * Null until setOnTitlebarListener is called; while it is null, onClick drops every click.
     */
    private OnTitlebarListener mOnTitlebarListener;

    public interface OnTitlebarListener {
        void onBack(View v);

        void onClose(View v);

        void onFarRight(View v);

        void onSecondRight(View v);
    }

    public void setOnTitlebarListener(OnTitlebarListener onTitlebarListener) {
        mOnTitlebarListener = onTitlebarListener;
    }

    /**
     * @param elevation 需要设置的shadow宽度
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setShadow(float elevation) {
        // Elevation exists only from Lollipop on, so on older devices there is no shadow and the
        // call does nothing.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setElevation(elevation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundColor(String color) {
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown string; the
            // background then stays as it was.
            setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title, String color) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
            // The text is applied even when color is empty, and an empty color keeps the current
            // text color.
            if (!TextUtils.isEmpty(color)) {
                try {
                    mTvTitle.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTitleColor(String color) {
        if (mTvTitle != null) {
            // Same color handling as setTitle, but the text is left untouched.
            if (!TextUtils.isEmpty(color)) {
                try {
                    mTvTitle.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the same view as getTvTitle.
     */
    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setBackText(String text, String textColor) {
        // Text and visibility are set before the try, so a bad color still leaves the new text
        // shown.
        mTvBack.setText(text);
        setBackVisibility(true);
        try {
            if (!TextUtils.isEmpty(textColor)) {
                mTvBack.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackImgUrl(String imgUrl) {
        // The icon is fixed to the left side. The download is asynchronous, so the button becomes
        // visible before its icon arrives and stays text-only if the download fails.
        setBitmapToView(imgUrl, mTvBack, 0);
        setBackVisibility(true);
    }

    public void setBackImgUrl(int drawable) {
        try {
            // An unknown resource id throws before setBackVisibility, so the button's visibility
            // is left unchanged.
            setBitmapToView(getResources().getDrawable(drawable), mTvBack, 0);
            setBackVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackImgUrl(int drawable, View.OnClickListener clickListener) {
        try {
            setBitmapToView(getResources().getDrawable(drawable), mTvBack, 0);
            // Replaces the shared listener from registerListener, so later back clicks reach
            // clickListener and no longer call OnTitlebarListener.onBack.
            mTvBack.setOnClickListener(clickListener);
            setBackVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackVisibility(boolean visible) {
        if (mTvBack != null) {
            mTvBack.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setCloseText(String text, String textColor) {
        // Same order as setBackText: a bad color still leaves the text set and the button shown.
        mTvClose.setText(text);
        setCloseVisibility(true);
        try {
            if (!TextUtils.isEmpty(textColor)) {
                mTvClose.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseImgUrl(String imgUrl) {
        setBitmapToView(imgUrl, mTvClose, 0);
        setCloseVisibility(true);
    }

    public void setCloseImgUrl(int drawable) {
        try {
            setBitmapToView(getResources().getDrawable(drawable), mTvClose, 0);
            setCloseVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseImgUrl(int drawable, View.OnClickListener clickListener) {
        try {
            setBitmapToView(getResources().getDrawable(drawable), mTvClose, 0);
            // As with the back button, this takes over from the shared handler, so onClose stops
            // firing.
            mTvClose.setOnClickListener(clickListener);
            setCloseVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseVisibility(boolean visible) {
        if (mTvClose != null) {
            mTvClose.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSecondRightText(String text, String textColor) {
        // Unlike the back and close setters, none of the right-hand text or image setters change
        // visibility.
        mTvSecondRight.setText(text);
        try {
            if (!TextUtils.isEmpty(textColor)) {
                mTvSecondRight.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSecondRightImgUrl(String imgUrl, int locationType) {
        // locationType is passed through unchecked; a value outside 0–3 still downloads the image
        // but places nothing.
        setBitmapToView(imgUrl, mTvSecondRight, locationType);
    }

    public void setSecondRightImgUrl(int drawable, int locationType, View.OnClickListener clickListener) {
        try {
            setBitmapToView(getResources().getDrawable(drawable), mTvSecondRight, locationType);
            // Overrides the shared handler, so onSecondRight stops firing for this button.
            mTvSecondRight.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSecondRightImgResId(int drawable, int locationType) {
        try {
            // Sets the icon only; clicks stay with whatever listener the button already has.
            setBitmapToView(getResources().getDrawable(drawable), mTvSecondRight, locationType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightText(String text, String textColor) {
        mTvFarRight.setText(text);
        try {
            if (!TextUtils.isEmpty(textColor)) {
                mTvFarRight.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightText(String text, String textColor, View.OnClickListener clickListener) {
        mTvFarRight.setText(text);
        try {
            if (!TextUtils.isEmpty(textColor)) {
                mTvFarRight.setTextColor(Color.parseColor(textColor));
            }

            // Installed inside the try after the color, so a color that fails to parse also skips
            // the listener, though the text is already set.
            mTvFarRight.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightImgUrl(String imgUrl, int locationType) {
        setBitmapToView(imgUrl, mTvFarRight, locationType);
    }

    public void setFarRightImgUrl(int drawable, int locationType, View.OnClickListener clickListener) {
        try {
            setBitmapToView(getResources().getDrawable(drawable), mTvFarRight, locationType);
            // Replaces the shared handler, so onFarRight no longer fires.
            mTvFarRight.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightImgResId(int drawable, int locationType) {
        try {
            setBitmapToView(getResources().getDrawable(drawable), mTvFarRight, locationType);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setFarRightVisibility(boolean visible) {
        if (mTvFarRight != null) {
            mTvFarRight.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setFarRightChecked(boolean checked) {
        if (mTvFarRight != null) {
            // Clicks do not toggle this on their own; callers set the checked state explicitly.
            mTvFarRight.setChecked(checked);
        }
    }

    public StationTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends in initView, so child views and listeners are ready once
        // construction returns.
        initView(context);
    }

    public StationTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StationTitlebar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout into this FrameLayout, so the findViewById calls below search its
        // children. registerListener must run after them because it dereferences every button
        // field.
        inflate(context, R.layout.station_base_view_station_titlebar, this);
        mTvBack = (TextView) findViewById(R.id.tv_titlebar_back);
        mTvClose = (TextView) findViewById(R.id.tv_titlebar_close);
        mTvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        mTvSecondRight = (TextView) findViewById(R.id.tv_titlebar_second_right);
        mTvFarRight = (CheckedTextView) findViewById(R.id.tv_titlebar_far_right);
        registerListener();
        // Default shadow of 4dp, converted to pixels; for example, density 3.0 gives 12px.
        setShadow(dip2px(context, 4));
    }

    private static int dip2px(@NonNull Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 5dp at density 1.33 is 6.65, plus 0.5
        // gives 7.15, which truncates to 7 instead of 6.
        return (int) (dpValue * scale + 0.5f);
    }

    private void registerListener() {
        // All four buttons share this one handler; onClick tells them apart by view id.
        mTvBack.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mTvSecondRight.setOnClickListener(this);
        mTvFarRight.setOnClickListener(this);
    }

    /**
     * @param locationType， 0：左，1：上，2：右，3：下
     */
    private void setBitmapToView(String imgUrl, TextView textView, int locationType) {
        // getContext() must be an Activity, or this cast throws ClassCastException. The download
        // begins with the start() call at the end of the statement.
        new DownloadImageThread((Activity) getContext(), imgUrl, new DownloadImageThread.OnDownloadSuccess() {
            @Override
            public void success(Bitmap bitmap) {
                // A null or recycled bitmap is skipped, leaving the view's current icon.
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        // Reuses the drawable overload, so URL icons and resource icons are placed
                        // the same way.
                        setBitmapToView(drawable, textView, locationType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Download failures are ignored and the view keeps what it had.
            @Override
            public void fail(String error) {

            }
        }).start();
    }

    /**
     * @param locationType， 0：左，1：上，2：右，3：下
     */
    private void setBitmapToView(Drawable drawable, TextView textView, int locationType) {

        // setCompoundDrawablesWithIntrinsicBounds replaces all four sides, so putting an icon on
        // one side clears icons on the others.
        switch (locationType) {
            case 0:
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                break;
            case 1:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                break;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                break;
            case 3:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

                break;
            // An unrecognized locationType sets no drawable, but the padding below is still
            // applied.
            default:
                break;
        }
        // The gap between icon and text is 1 raw pixel, not scaled by density.
        textView.setCompoundDrawablePadding(1);
    }

    @Override
    public void onClick(View v) {
        // Buttons that were given their own listener never reach this method.
        if (mOnTitlebarListener != null) {
            int viewId = v.getId();
            if (viewId == R.id.tv_titlebar_back) {
                mOnTitlebarListener.onBack(v);
            } else if (viewId == R.id.tv_titlebar_close) {
                mOnTitlebarListener.onClose(v);
            } else if (viewId == R.id.tv_titlebar_second_right) {
                mOnTitlebarListener.onSecondRight(v);
            } else if (viewId == R.id.tv_titlebar_far_right) {
                mOnTitlebarListener.onFarRight(v);
            }
        }
    }

    /**
     * 获取title
     */
    public TextView getTvTitle() {
        return mTvTitle;
    }
}
