/*
 * A TextView that keeps a checked flag and reports it through drawable state, so state-list
 * drawables or colors can react to state_checked. setChecked stores the flag and calls
 * refreshDrawableState, which calls back into onCreateDrawableState to merge the checked state. It
 * then notifies the optional listener. toggle goes through the same path.
 */
package com.milavan.wireless.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableTextView extends TextView implements Checkable{
    private static final String DEBUG_TAG = CheckableTextView.class.getSimpleName();
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private boolean mChecked = false;
    /**
     * True while the listener is running. A setChecked made from inside the listener still updates
     * the flag and drawables but returns before notifying, so a listener that flips the state does
     * not recurse.
     */
    private boolean mBroadcasting ;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        Log.d(DEBUG_TAG, "setChecked:" + checked);
        // Passing the value already held returns here, so there is no drawable refresh and no
        // callback for a repeated value.
        if(mChecked != checked){
            mChecked = checked;
            refreshDrawableState();
        } else {
            return;
        }
        if(mBroadcasting){
            return;
        }
        mBroadcasting = true;
        if(mOnCheckedChangeListener != null){
            mOnCheckedChangeListener.onCheckedChanged(this,mChecked);
        }

        mBroadcasting = false;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that state_checked can be merged into the array without
        // running past its end.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public static interface OnCheckedChangeListener{
        void onCheckedChanged(CheckableTextView checkableTextView, boolean isChecked);
    }

    public OnCheckedChangeListener getmOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener mOnCheckedChangeListener) {
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
    }
}
