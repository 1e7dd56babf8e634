/*
 * Full-area loading overlay that plays a frame animation inside the inflated progress-dialog
 * layout. showDialog makes it visible and starts the animation; dismissDialog hides it and stops
 * the animation. The message text is hidden at construction and never shown again by this code.
 */
package com.milavan.commonlibrary.navigation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.commonlibrary.R;

public class NavigationLoadingView extends LinearLayout {
    private String mLoadMessage;
    private TextView mLoadMessageTV;
    private Context mContext;
    private AnimationDrawable mAnimationDrawable;
    private ImageView progressIconView;


    public NavigationLoadingView(Context context) {
        this(context, null);
    }

    public NavigationLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The image in the inflated layout must carry an AnimationDrawable, since the cast would fail
     * otherwise; the view ids come from the uikit package's resources, not this library's.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.milavan_progress_dialog, this, true);
        setBackgroundColor(getResources().getColor(R.color.navigation_loading_view_background));
        setGravity(Gravity.CENTER);
        mLoadMessageTV = (TextView)findViewById(com.milavan.wireless.uikit.R.id.message);
        progressIconView = (ImageView)findViewById(com.milavan.wireless.uikit.R.id.progress_icon);
        mAnimationDrawable = (AnimationDrawable)progressIconView.getDrawable();
        mLoadMessageTV.setVisibility(View.GONE);
    }

    public void showDialog() {
        animate(true);
    }

    public void dismissDialog() {
        animate(false);
    }

    /**
     * Showing is skipped while the animation runs, so repeated showDialog calls neither restart it
     * nor change visibility; hiding always sets GONE, then stops the animation if it is running.
     */
    private void animate(boolean isShow) {
        // 要显示动画就显示
        if (isShow) {
            if (!mAnimationDrawable.isRunning()) {
                setVisibility(View.VISIBLE);
                mAnimationDrawable.start();
            }
        } else {
            // 要隐藏动画就隐藏
            setVisibility(View.GONE);
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
        }
    }
}
