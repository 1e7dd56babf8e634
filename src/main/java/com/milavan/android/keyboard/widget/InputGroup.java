/*
 * Horizontal row of square, disabled buttons used as display slots for a fixed-length code.
 * Entered strings are kept in numberList. After each insert or delete, putNumIntoTextView redraws
 * all slots from that list, showing text and enabling the filled slots plus the next empty one.
 * Listeners hear each insert with the new length. Once the list reaches maxCount they also get
 * completion with the joined code. setMaxCount rebuilds the buttons, and showError shakes and
 * highlights them.
 */
package com.milavan.android.keyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milavan.android.keyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * button组合对象
 */

public class InputGroup extends LinearLayout {

    private static final String TAG = "InputGroup";
    // default :6 , one more can find 'app:maxCount'
    private int DEFAULT_MAX_COUNT = 6;

    private int maxCount = DEFAULT_MAX_COUNT;
    private Context mContext;

    private List<Button> inputCodeList;
    private List<String> numberList;
    private int mCurrentIndex = 0;
    private OnInputCompleteListener mListener;

    private OnInputListener onInputListener;

    /**
     * 完成输入后回调接口
     */
    public void setOnInputCompleteListener(OnInputCompleteListener mListener) {
        this.mListener = mListener;
    }

    public InputGroup(Context context) {
        this(context, null);
    }

    public InputGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //default horizontal
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.mContext = context;
        inputCodeList = new ArrayList<Button>();
        numberList = new ArrayList<String>();
        initAttr(context, attrs, defStyleAttr);

        // Builds the slots once from the attribute value; a later setMaxCount call rebuilds them.
        setMaxCount(maxCount);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputGroup, defStyleAttr, defStyleAttr);

        maxCount = typedArray.getInt(R.styleable.InputGroup_maxCount, DEFAULT_MAX_COUNT);

        typedArray.recycle();
    }

    private void initView() {
        removeAllViews();

        // Each slot is a square of this dimension, with 10 px margins on the left and right.
        final int width = getContext().getResources().getDimensionPixelSize(R.dimen.input_code_one_size);

        // Each slot layout is inflated separately so its button can be found inside it and kept in
        // inputCodeList for later redraws.
        for (int i = 0; i < maxCount; i++) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_code_input, null);
            LinearLayout.LayoutParams lp
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            Button button = (Button) view.findViewById(R.id.button);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(width, width);
            params.setMargins(10, 0, 10, 0);

            button.setLayoutParams(params);
            button.setText("");
            button.setSelected(false);
            button.setEnabled(false);
            inputCodeList.add(button);
            addView(view);
        }

    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // The list is emptied before initView, which removes the old child views and appends fresh
        // buttons. This keeps inputCodeList matched to the buttons on screen.
        inputCodeList.clear();
        initView();
    }


    public void insertText(String number) {
        // putNumIntoTextView below redraws every slot from numberList, so the slot's final text
        // comes from that redraw.
        inputCodeList.get(mCurrentIndex).setText(number);

        // Once the list is full, the next insert starts a new code. With maxCount 6, a seventh key
        // clears the list and keeps only that key.
        if (numberList.size() < maxCount) {
            numberList.add(number);
        } else {
            numberList.clear();
            numberList.add(number);
        }

        //event put number
        putNumIntoTextView(numberList);

        if (onInputListener != null) {
            onInputListener.onInput(numberList.size(), number);
        }

        // Completion fires each time the list reaches exactly maxCount, with the joined code such
        // as "123456".
        if (numberList.size() == maxCount) {

            if (mListener != null)
                mListener.onComplete(getInputResult());
        }

    }

    public String getInputResult() {

        String prefixCode = "";
        // Joins entries in input order, so ["4", "2"] gives "42".
        for (int i = 0; i < numberList.size(); i++) {
            prefixCode += numberList.get(i);
        }
        return prefixCode;
    }

    /**
     * clean all input,for the button init status
     */
    public void clear() {
        // Resets every slot to blank, unselected and disabled, and drops all entries; no listener
        // is notified.
        for (Button button : inputCodeList) {
            button.setText("");
            button.setSelected(false);
            button.setEnabled(false);
        }
        numberList.clear();
    }

    /**
     * delete one input
     */
    public void deleteText() {

        // Deleting with no entries changes nothing but still redraws.
        if (numberList.size() > 0) {

            numberList.remove(numberList.size() - 1);
        }
        putNumIntoTextView(numberList);
    }

    /**
     * clean view early,and,putNum into View
     */
    private void putNumIntoTextView(List<String> numberList) {

        // Every slot is reset first, so deleted entries and error highlights disappear.
        for (Button button : inputCodeList) {
            button.setText("");
            button.setSelected(false);
            button.setEnabled(false);
        }

        for (int i = 0; i < numberList.size(); i++) {

            String number = numberList.get(i);
            // While the code is not full, the filled slots and the next empty one are enabled.
            // With 2 entries of 6, slots 0 to 2 are enabled. A full code leaves every slot
            // disabled.
            if (numberList.size() < maxCount) {
                inputCodeList.get(i).setEnabled(true);
                inputCodeList.get(numberList.size()).setEnabled(true);
            }
        inputCodeList.get( i ).setText(number);
        }
    }

    /**
     * mCurrentIndex can't less than 0
     * <p>
     * and must be less than maxCount
     */
    private boolean checkIndexValidate() {

        if (mCurrentIndex < 0 || mCurrentIndex >= maxCount) {
            return false;
        }

        return true;

    }


    /**
     * One animation is shared by all slots: a 30 px shift to the right over 100 ms, repeated 3
     * times for 4 runs in all. Slots stay selected until the next clear or redraw.
     */
    public void showError() {

        //show error anim
        TranslateAnimation animation = new TranslateAnimation(0f, 30f, 0f, 0f);
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setInterpolator(new LinearInterpolator());

        for (Button button : inputCodeList) {
            button.setSelected(true);
            button.startAnimation(animation);
        }

    }

    /**
     * 输入数字文本监听
     */
    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }


    public interface OnInputCompleteListener {
        void onComplete(String inputCode);

    }

    public interface OnInputListener {
        void onInput(int length, String lastInputText);
    }

}
