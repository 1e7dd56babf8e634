/*
 * Builds a title bar from an inflated layout that holds a title plus back, close, second-right,
 * checkable far-right and far-far-right text views, and lets callers set each one's text, color,
 * icon and visibility. An icon comes either from a drawable resource, applied at once, or from a
 * URL fetched by a DownloadImageThread and applied, after scaling, in its success callback. Clicks
 * on the back, close, second-right and far-right views all go through onClick to one
 * OnTitlebarListener, unless a setter installs its own listener on that view. Color strings go
 * through Color.parseColor, and any parse or resource failure is caught and printed, so the
 * remaining steps of that setter are skipped.
 */
package com.milavan.netcom.widget.titlebar;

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

import com.milavan.netcom.utils.image.DownloadImageThread;
import com.milavan.station.netcom.R;

/**
 * 类NetcomTitleBar.java的实现描述：标题栏
 */

public class NetcomTitleBar extends FrameLayout implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvClose;
    private TextView mTvSecondRight;
    private CheckedTextView mTvFarRight;
    private TextView mTvFarFarRight;

    /**
     * Receives clicks from the four views wired in registerListener. While it is null, those
     * clicks are ignored.
     */
    private NetcomTitleBar.OnTitlebarListener mOnTitlebarListener;

    public void setOnTitlebarListener(OnTitlebarListener onTitlebarListener) {
        mOnTitlebarListener = onTitlebarListener;
    }

    /**
     * 设置阴影
     *
     * @param elevation
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setShadow(final float elevation) {
        // Elevation exists only from API 21, so on older releases the call is skipped and no
        // shadow appears.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setElevation(elevation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload that takes a color string in a form Color.parseColor accepts, such as "#RRGGBB". An
     * unparsable string is caught, and the background stays as it was.
     */
    public void setBackgroundColor(String colorId) {
        try {
            super.setBackgroundColor(Color.parseColor(colorId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String text, String fontColorId) {
        if (null != mTvTitle) {
            mTvTitle.setText(text);
            // A null or empty color keeps the current text color, so only the text changes.
            if (!TextUtils.isEmpty(fontColorId)) {
                try {
                    mTvTitle.setTextColor(Color.parseColor(fontColorId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes only the color and leaves the title text alone. Null, empty or unparsable strings
     * are ignored.
     */
    public void setTitleColor(String fontColorId) {
        if (null != mTvTitle && !TextUtils.isEmpty(fontColorId)) {
            try {
                mTvTitle.setTextColor(Color.parseColor(fontColorId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    /**
     * Also makes the back view visible. A bad color string leaves the new text in place with its
     * old color.
     */
    public void setBackText(String text, String fontColorId) {
        mTvBack.setText(text);
        setBackVisibility(true);
        try {
            if (!TextUtils.isEmpty(fontColorId)) {
                mTvBack.setTextColor(Color.parseColor(fontColorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view becomes visible at once, but the icon appears later and only if the download
     * succeeds. Direction 0 places it on the left.
     */
    public void setBackImgUrl(String url) {
        setBitmapToView(url, mTvBack, 0);
        setBackVisibility(true);
    }

    public void setBackImgUrl(int resId) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvBack, 0);
            setBackVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given listener replaces this title bar as the back view's click handler, so onBack is no
     * longer delivered for it. If the resource lookup throws, neither the listener nor the
     * visibility change is applied.
     */
    public void setBackImgUrl(int resId, View.OnClickListener listener) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvBack, 0);
            mTvBack.setOnClickListener(listener);
            setBackVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the back view; false uses GONE, so the view also gives up its layout space.
     */
    public void setBackVisibility(final boolean visibility) {
        if (null != mTvBack) {
            mTvBack.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Same order as the back setter: text first, then visibility, then the optional color.
     */
    public void setCloseText(String text, String fontColorId) {
        mTvClose.setText(text);
        setCloseVisibility(true);
        try {
            if (!TextUtils.isEmpty(fontColorId)) {
                mTvClose.setTextColor(Color.parseColor(fontColorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setBackImgUrl(String) for the close view: it is shown now, and the icon is placed
     * on the left once downloaded.
     */
    public void setCloseImgUrl(String url) {
        setBitmapToView(url, mTvClose, 0);
        setCloseVisibility(true);
    }

    public void setCloseImgUrl(int resId) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvClose, 0);
            setCloseVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseImgUrl(int resId, View.OnClickListener listener) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvClose, 0);
            mTvClose.setOnClickListener(listener);
            setCloseVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseVisibility(final boolean visibility) {
        if (null != mTvClose) {
            mTvClose.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Unlike the back and close setters, the right-hand setters never change visibility. Only the
     * far-right views have their own visibility setters.
     */
    public void setSecondRightText(String text, String fontColorId) {
        mTvSecondRight.setText(text);
        try {
            if (!TextUtils.isEmpty(fontColorId)) {
                mTvSecondRight.setTextColor(Color.parseColor(fontColorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSecondRightImgUrl(String url, int direction) {
        setBitmapToView(url, mTvSecondRight, direction);
    }

    /**
     * direction chooses the side of the text that gets the icon, as in setBitmapToView. The
     * listener replaces onSecondRight delivery for this view.
     */
    public void setSecondRightImgUrl(int resId, int direction, View.OnClickListener listener) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvSecondRight, direction);
            mTvSecondRight.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSecondRightImgResId(int resId, int direction) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvSecondRight, direction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightText(String text, String fontColorId) {
        mTvFarRight.setText(text);
        try {
            if (!TextUtils.isEmpty(fontColorId)) {
                mTvFarRight.setTextColor(Color.parseColor(fontColorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The listener is set inside the same try, after the color parse, so an unparsable color also
     * leaves the old click handler in place.
     */
    public void setFarRightText(String text, String fontColorId, View.OnClickListener listener) {
        mTvFarRight.setText(text);
        try {
            if (!TextUtils.isEmpty(fontColorId)) {
                mTvFarRight.setTextColor(Color.parseColor(fontColorId));
            }
            mTvFarRight.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightImgUrl(String url, int direction) {
        setBitmapToView(url, mTvFarRight, direction);
    }

    public void setFarRightImgUrl(int resId, int direction, View.OnClickListener listener) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvFarRight, direction);
            mTvFarRight.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarRightImgResId(int resId, int direction) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvFarRight, direction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the view gives up its layout space.
     */
    public void setFarRightVisibility(final boolean visibility) {
        if (null != mTvFarRight) {
            mTvFarRight.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * The far-right view is a CheckedTextView, so it can show a toggled state. This sets that
     * state without calling the title-bar listener.
     */
    public void setFarRightChecked(final boolean checked) {
        if (null != mTvFarRight) {
            mTvFarRight.setChecked(checked);
        }
    }

    /**
     * The far-far-right view is never wired to onClick, so the listener passed here is its only
     * click handler.
     */
    public void setFarFarRightImgUrl(int resId, int direction, View.OnClickListener listener) {
        try {
            Drawable drawable = getResources().getDrawable(resId);
            setBitmapToView(drawable, mTvFarFarRight, direction);
            mTvFarFarRight.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFarFarRightVisibility(final boolean visibility) {
        if (null != mTvFarFarRight) {
            mTvFarFarRight.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * All three constructors call initView, so the layout, listeners and default shadow are set up
     * however the bar is created.
     */
    public NetcomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NetcomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NetcomTitleBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout. Every field lookup below depends on the layout
        // containing these ids.
        inflate(context, R.layout.netcom_base_view_station_titlebar, this);
        mTvBack = (TextView) findViewById(R.id.tv_titlebar_back);
        mTvClose = (TextView) findViewById(R.id.tv_titlebar_close);
        mTvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        mTvSecondRight = (TextView) findViewById(R.id.tv_titlebar_second_right);
        mTvFarRight = (CheckedTextView) findViewById(R.id.tv_titlebar_far_right);
        mTvFarFarRight = (TextView) findViewById(R.id.tv_titlebar_far_far_right);
        registerListener();

        //设置默认的阴影
        setShadow(NetcomTitleBar.dip2px(context, 4));
    }


    /**
     * Converts dp to pixels, adding 0.5 before the int cast so that positive results round to the
     * nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private static int dip2px(@NonNull Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void registerListener() {
        mTvBack.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mTvSecondRight.setOnClickListener(this);
        mTvFarRight.setOnClickListener(this);
    }

    private void setBitmapToView(String url, final TextView textView, final int direction) {//0-left 1-top 2-right 3-bottom
        // Passes the context to DownloadImageThread as an Activity, so this URL path requires the
        // bar to be hosted directly in an Activity.
        DownloadImageThread downloadImageThread = new DownloadImageThread((Activity) getContext(), url, new DownloadImageThread.OnDownloadSuccess() {
            @Override
            public void success(Bitmap bitmap) {
                // A null or recycled bitmap is dropped silently, and download failures are ignored
                // too, so the view keeps whatever icon it had.
                if (null != bitmap && !bitmap.isRecycled()) {
                    try {
                        Bitmap scaledBitmap = null;
                        // Scaling to the view's own size needs the view to be laid out. Before
                        // layout both sizes are 0, so a 24 dp square is used instead, for example
                        // 72 px at density 3.
                        if (textView.getWidth() != 0 && textView.getHeight() != 0) {
                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, textView.getWidth(), textView.getHeight(), true);
                        } else {//默认大小为24dp
                            int size = dip2px(getContext(), 24);
                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        }
                        // Hands off to the drawable overload, so downloaded icons and resource
                        // icons are placed the same way.
                        Drawable drawable = new BitmapDrawable(getResources(), scaledBitmap);
                        setBitmapToView(drawable, textView, direction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String error) {

            }
        });
        downloadImageThread.start();
    }

    /**
     * direction picks the compound drawable slot: 0 left, 1 top, 2 right, 3 bottom. Each call
     * clears the other three slots. Any other value sets no drawable but still applies the 1 px
     * padding.
     */
    private void setBitmapToView(Drawable drawable, TextView textView, int direction) {
        switch (direction) {
            case 3:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 1:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case 0:
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
        }
        textView.setCompoundDrawablePadding(1);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the matching callback. Views whose listener was replaced by a
        // setter never reach this method.
        if (null != mOnTitlebarListener) {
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
     * Returns the same view as getTitleView.
     */
    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * Callbacks for the four title-bar views wired in registerListener. Each method receives the
     * view that was clicked.
     */
    public interface OnTitlebarListener {
        /**
         * 响应回退按钮
         *
         * @param view
         */
        void onBack(View view);

        /**
         * 响应关闭按钮
         *
         * @param view
         */
        void onClose(View view);

        /**
         * 响应第二个按钮
         *
         * @param view
         */
        void onSecondRight(View view);

        /**
         * 响应最右边的按钮
         *
         * @param view
         */
        void onFarRight(View view);
    }
}
