/*
 * Title bar that reads its colour, title, text size, text colour and back-button visibility from
 * XML attributes. It finishes the hosting Activity when back is tapped, after calling an optional
 * listener. Defaults apply for any attribute left unset.
 */
package com.milavan.cnloginsdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;

public class CNTitleBar extends RelativeLayout {

    private static final String TAG = "CnLoginSDK.TitleBar";

    protected RelativeLayout rl;
    protected ImageView backBtn;
    protected TextView titleView ;
    /**
     * Called before the Activity is finished, so it cannot prevent the finish.
     */
    protected OnClickListener mListener;

    public CNTitleBar(Context context) {
        super(context);
    }

    public CNTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Views exist only when built through this constructor at runtime; setText checks for null
        // for the other cases.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.cnloginsdk_view_titlebar, this, true);

            rl = (RelativeLayout)findViewById(R.id.cnloginsdk_titlebar_container_id);
            backBtn = (ImageView) findViewById(R.id.cnloginsdk_titlebar_back_id);
            titleView = (TextView) findViewById(R.id.cnloginsdk_titlebar_title_id);

            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.onClick(v);
                    }

                    ((Activity) context).finish();

                }
            });

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CnLoginSDK_TitleBar);
            // Unset attributes default to opaque white for the background, black text, and a shown
            // back button.
            int background = typedArray.getColor(R.styleable.CnLoginSDK_TitleBar_android_background, 0xffffffff);
            String text = typedArray.getString(R.styleable.CnLoginSDK_TitleBar_text);
            // getDimension returns pixels, so the 17 sp fallback is converted with the display
            // metrics first; on a density of 2.0 with default font scale that gives 34 px.
            float textSize = typedArray.getDimension(R.styleable.CnLoginSDK_TitleBar_textSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17.0f, context.getResources().getDisplayMetrics()));
            int textColor = typedArray.getColor(R.styleable.CnLoginSDK_TitleBar_textColor, 0xff000000);
            boolean backIsShow = typedArray.getBoolean(R.styleable.CnLoginSDK_TitleBar_backIsShow, true);

            rl.setBackgroundColor(background);
            titleView.setText(text);
            // The size is already in pixels, so PX units avoid scaling it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setTextColor(textColor);

            if(!backIsShow){
                // INVISIBLE keeps the button's space, so the title does not shift when back is
                // hidden.
                backBtn.setVisibility(View.INVISIBLE);
            }

            // The TypedArray is returned to the pool only after every attribute has been read.
            typedArray.recycle();
        }
    }

    public CNTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text){
        if (titleView != null)
            titleView.setText(text);
    }

    public void setOnBackLisstener(OnClickListener listener){
        mListener = listener;
    }
}
