/*
 * An EditText that can enter an error drawable state and shows a right-side compound drawable
 * whose taps go to a listener. setErrorState stores a flag and refreshes the drawable state, which
 * onCreateDrawableState extends with state_error so state-list drawables can react. The right
 * drawable comes from XML in init or is set by resource id. setRightDrawableVisible swaps it in or
 * out while keeping the other three compound drawables. onTouchEvent looks for an ACTION_UP inside
 * the right padding strip before normal handling.
 */
package com.milavan.wireless.uikit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.milavan.wireless.uikit.R;

/**
 * 支持 error state editText
 */

public class StateEditText extends EditText {
    /**
     * Single-entry state set merged in while the field is in error; its style must declare the
     * state_error attribute.
     */
    private final static int[]  STATE_ERROR = {R.attr.state_error};
    private boolean mIsErrorState = false;

    protected Drawable mRightDrawable;
    private RightDrawableClickListener mRightDrawableClickListener;
    private boolean isVisible = true;

    /**
     * Unlike the other constructors this one skips init, so no right drawable is captured from
     * attributes.
     */
    public StateEditText(Context context) {
        super(context);
    }

    public StateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setErrorState(boolean isError) {
        mIsErrorState = isError;
        refreshDrawableState();
    }

    public boolean isErrorState() {
        return mIsErrorState;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so that merging the single error state fits in the returned
        // array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mIsErrorState) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        }

        return drawableState;
    }

    private void init(){
        // Index 2 is the right drawable (in left, top, right, bottom order); it stays null if the
        // XML sets none.
        mRightDrawable = getCompoundDrawables()[2];
        setRightDrawableVisible(true);
    }

    public void setRightDrawableClickListener(RightDrawableClickListener listener){
        this.mRightDrawableClickListener = listener;
    }

    public void setRightDrawable(int resId, RightDrawableClickListener listener){
        mRightDrawable = getResources().getDrawable(resId);
        setRightDrawableClickListener(listener);

        setRightDrawableVisible(true);
    }

    /**
     * Hiding clears only the displayed drawable and keeps mRightDrawable, so showing it again
     * restores it.
     */
    public void setRightDrawableVisible(boolean visible){
        isVisible = visible;
        Drawable rightDrawable = visible ? mRightDrawable : null;

        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        }

        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                rightDrawable, getCompoundDrawables()[3]);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null ){

            // A tap counts when x lies past the start of the right padding, drawable included, and
            // before the plain right padding. For example, width 500, total right padding 80 and
            // right padding 10 give 420 < x < 490.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (isVisible && touchable && mRightDrawableClickListener != null) {
                mRightDrawableClickListener.onRightDrawableClick();
            }
        }

        // Touches are always passed to super, so cursor placement and text editing still work
        // after the listener fires.
        return super.onTouchEvent(event);
    }

    public static interface RightDrawableClickListener {
        void onRightDrawableClick();
    }
}
