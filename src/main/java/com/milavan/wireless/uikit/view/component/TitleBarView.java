package com.milavan.wireless.uikit.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.uikit.R;

/**
 * Title bar: a back button on the left, the title, and an optional icon button on the right
 * (hidden until updateRightButton sets it).
 */
public class TitleBarView extends LinearLayout {

    private final ImageView mLeftButton;
    private final TextView mTitleView;
    private final ImageView mRightButton;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uik_title_bar, this, true);
        mLeftButton = (ImageView) findViewById(R.id.uik_title_bar_left);
        mTitleView = (TextView) findViewById(R.id.uik_title_bar_title);
        mRightButton = (ImageView) findViewById(R.id.uik_title_bar_right);
    }

    public void updateTitle(int titleRes) {
        mTitleView.setText(titleRes);
    }

    public void updateTitle(String title) {
        mTitleView.setText(title);
    }

    public void updateLeftButton(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void updateRightButton(int drawableRes, OnClickListener listener) {
        mRightButton.setImageResource(drawableRes);
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(View.VISIBLE);
    }
}
