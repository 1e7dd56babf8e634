/*
 * Mobile-number entry with a tappable region label. Taps on the label are forwarded to the
 * listener set through setSelectRegionListener, and setRegion writes the chosen code back into the
 * label. Callers get the number either as text or as the raw EditText, for widgets that read it
 * live.
 */
package com.milavan.cnloginsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;

public class CNMobileInput extends LinearLayout {

    private EditText mobileInput;
    private TextView selectRegionTV;

    /**
     * Null until setSelectRegionListener is called; until then taps on the region label are
     * ignored.
     */
    private OnClickListener mOnClickListener;

    public CNMobileInput(Context context) {
        super(context);
    }

    public CNMobileInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor inflates the layout; with the other constructors, mobileInput and
        // selectRegionTV stay null and every accessor would fail.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.cnloginsdk_widget_mobile_input, this, true);
            selectRegionTV =(TextView)findViewById(R.id.cnloginsdk_select_region);
            mobileInput = (EditText)findViewById(R.id.cnloginsdk_common_mobile_input);
            selectRegionTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnClickListener != null){
                        mOnClickListener.onClick(v);
                    }

                }
            });
        }
    }

    public CNMobileInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the live EditText so other widgets can read its text at the moment they need it.
     */
    public EditText getMobileInput() {
        return mobileInput;
    }

    public void setMobile(String mobile){
        mobileInput.setText(mobile);
    }

    /**
     * Returns only the digits typed; the region shown in the label is not included.
     */
    public String getMobile(){
        return mobileInput.getText().toString();
    }

    public void setRegion(String region){
        selectRegionTV.setText(region);
    }

    public void setSelectRegionListener(OnClickListener listener){
        mOnClickListener = listener;
    }
}
