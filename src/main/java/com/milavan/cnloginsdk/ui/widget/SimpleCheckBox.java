package com.milavan.cnloginsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.cnloginsdk.R;

/**
 * Check box drawn entirely by swapping two background drawables. Every press flips the state, and
 * isChecked reports it; the view starts unchecked.
 */
public class SimpleCheckBox extends View {

    private boolean mChecked = false;

    public SimpleCheckBox(Context context) {
        // Both shorter constructors chain to the three-argument one, so the unchecked background
        // is always set.
        this(context, null, 0);
    }

    public SimpleCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.cnloginsdk_checkbox_unchecked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The state flips on the press itself, so the change happens even if the finger then moves
        // off the view before release.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
            changeChecked();
        }
        // Still passed to View, so click listeners and pressed-state handling keep working.
        return super.onTouchEvent(event);
    }

    private synchronized void changeChecked(){
        mChecked = !mChecked;
        if(mChecked){
            setBackgroundResource(R.drawable.cnloginsdk_checkbox_checked);
        }else{
            setBackgroundResource(R.drawable.cnloginsdk_checkbox_unchecked);
        }
        // postInvalidate can be called from any thread, which matches the synchronized toggle.
        postInvalidate();
    }

    public boolean isChecked(){
        return mChecked;
    }
}
