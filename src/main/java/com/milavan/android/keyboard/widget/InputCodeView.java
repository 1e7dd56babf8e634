/*
 * Compound view that pairs a row of code slots (InputGroup) with a CNKeyboardView, both inflated
 * from one layout. It registers itself as the keyboard's key-action listener. Each key becomes an
 * insert, delete or confirm on the slot row, plus a click-sound request on the keyboard. Slot-row
 * events are relayed to the listeners set on this view. XML attributes read at construction set
 * the slot count, voice playback and whether confirm is forwarded. A container in the layout takes
 * extra views from callers.
 */
package com.milavan.android.keyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.milavan.android.keyboard.CNKeyboardView;
import com.milavan.android.keyboard.KeyboardUtils;
import com.milavan.android.keyboard.R;

/**
 * 最终输入框和键盘组合对象
 */

public class InputCodeView extends FrameLayout implements CNKeyboardView.OnKeyActionListener {

    private static final String TAG = "InputCodeView";

    public static final int TYPE_NUMBER = 0;
    public static final int TYPE_LETTER = 1;

    private Context mContext;
    private View mContentView;

    private InputGroup inputGroupView;
    private CNKeyboardView mKeyboardView;

    private CNKeyboardView.OnDeleteListener onDeleteListener;

    private InputGroup.OnInputListener onInputListener;

    private boolean isError = false;

    private OnInputCompleteListener mListener;

    /**
     * 输入键盘方式
     */
    private int inputType;
    /**
     * 随机键盘方式
     */
    private boolean isRandomKeys = false;

    private boolean mPlayVoice = false;

    private int keyboardType = 0;

    private boolean enableConfirm = true;

    private OnConfirmListener onConfirmListener;

    private LinearLayout mCustomView;

    // default :6 , one more can find 'app:maxCount'
    private int DEFAULT_MAX_COUNT = 6;
    private int maxCount = DEFAULT_MAX_COUNT;

    public InputCodeView(Context context) {
        this(context, null);
    }

    @Override
    public void onKeyAction(int primaryCode, CharSequence text) {
        // Dispatches by primary code. Cancel is ignored.
        switch (primaryCode) {
            case Keyboard.KEYCODE_CANCEL:
                break;
            // -998: confirm key of the custom keyboard
            case CNKeyboardView.KEYCODE_DONE_ALIA:
            case Keyboard.KEYCODE_DONE:
                // Confirm is forwarded only when enable_confirm was true at construction and a
                // listener is set. The click sound is requested either way.
                if (enableConfirm && onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
                mKeyboardView.playClick(primaryCode, "done");
                break;
            case Keyboard.KEYCODE_DELETE:
                inputGroupView.deleteText();
                if (onDeleteListener != null)
                    onDeleteListener.onDelete();

                mKeyboardView.playClick(primaryCode, "delete");
                break;
            default:
                // Codes 0 to 127 are taken as ASCII and inserted as that character, so 55 inserts
                // "7". Larger codes are looked up on the current keyboard and the key's label is
                // inserted instead. Negative codes not handled above do nothing.
                if (primaryCode >= 0 && primaryCode <= 127) {

                    inputGroupView.insertText(Character.toString((char) primaryCode));

                    mKeyboardView.playClick(primaryCode, Character.toString((char) primaryCode));
                } else if (primaryCode > 127) {

                    Keyboard.Key key =
                            KeyboardUtils.getKeyByKeyCode(mKeyboardView.getKeyboard(), primaryCode);

                    inputGroupView.insertText(key.label.toString());

                    mKeyboardView.playClick(primaryCode, key.label.toString());
                }

        }
    }


    /**
     * 输入数字监听
     */
    public void setOnInputListener(InputGroup.OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 输入完成监听
     */
    public void setOnInputCompleteListener(OnInputCompleteListener onInputCompleteListener) {
        mListener = onInputCompleteListener;
    }

    public InputCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Attributes must be read before the views are set up, because initInputGroup applies
        // maxCount and initKeyboard applies mPlayVoice.
        initAttributes(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, @Nullable AttributeSet attrs) {
        // Inflated without a parent, so layout attributes on the layout's root are not applied; it
        // is then added as this view's child.
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_input_code, null);
        mCustomView = (LinearLayout) mContentView.findViewById(R.id.customView);
        addView(mContentView);
        initInputGroup(context, attrs);
        initKeyboard(context, attrs);

    }

    private void initInputGroup(Context context, AttributeSet attrs) {
        inputGroupView = (InputGroup) mContentView.findViewById(R.id.inputGroup);
        // These listeners read mListener and onInputListener only when an event fires, so
        // listeners set after construction still receive events.
        inputGroupView.setOnInputCompleteListener(new InputGroup.OnInputCompleteListener() {
            @Override
            public void onComplete(String inputCode) {
                if (mListener != null) {
                    mListener.onComplete(inputCode);
                }
            }
        });
        inputGroupView.setOnInputListener(new InputGroup.OnInputListener() {
            @Override
            public void onInput(int length, String lastInput) {
                if (onInputListener != null)
                    onInputListener.onInput(length, lastInput);
            }
        });

        // Replaces the slot count InputGroup took from its own attributes and rebuilds the slots
        // with this view's maxCount.
        inputGroupView.setMaxCount(maxCount);
    }

    private void initKeyboard(Context context, AttributeSet attrs) {
        mKeyboardView = (CNKeyboardView) mContentView.findViewById(R.id.keyboardView);
        mKeyboardView.setOnKeyActionListener(this);
        mKeyboardView.setPlayVoice(mPlayVoice);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        //GET XML ATTR
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Keyboard);

        // Values come from the Keyboard styleable. Missing attributes fall back to type 0, fixed
        // key order, no voice and confirm enabled.
        if (typedArray.hasValue(R.styleable.Keyboard_type)) {
            // 数字、字母
            keyboardType = typedArray.getInt(R.styleable.Keyboard_type, 0);
        } else {
            //type is blank
            keyboardType = 0;//default for 0
        }

        if (typedArray.hasValue(R.styleable.Keyboard_random_keys)) {
            isRandomKeys = typedArray.getBoolean(R.styleable.Keyboard_random_keys, false);
        }

        /** 是否打开语音播放 */
        mPlayVoice = typedArray.getBoolean(R.styleable.Keyboard_play_voice, false);

        enableConfirm = typedArray.getBoolean(R.styleable.Keyboard_enable_confirm, true);

        // maxCount is read from the InputGroup styleable on the same attribute set, so
        // app:maxCount on this view sets the slot count. Both arrays are recycled after reading.
        TypedArray inputGroupAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.InputGroup);

        //maxCount
        maxCount = inputGroupAttrs.getInt(R.styleable.InputGroup_maxCount, DEFAULT_MAX_COUNT);

        inputGroupAttrs.recycle();
        typedArray.recycle();

    }

    public void setCustomView(View customView) {
        // Added views are appended to the layout's customView container in the order they are
        // added.
        mCustomView.addView(customView);
    }

    public ViewGroup getCustomView() {
        return mCustomView;
    }

    /**
     * 设置删除监听
     */
    public void setOnDeleteListener(CNKeyboardView.OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * clean input
     */
    public void clear() {
        inputGroupView.clear();
    }

    public void showError(boolean isClean) {
        // Marks the error state and optionally empties the slots first. Then it runs the slot
        // row's shake animation and selected highlight.
        isError = true;
        if (isClean) {
            inputGroupView.clear();
        }
        inputGroupView.showError();
    }

    /**
     * reset
     */
    public void reset() {
        // Only clears the error flag; slot contents and highlight stay as they are.
        isError = false;
    }

    /**
     * 当前缀码
     */
    public String getCurrentCode() {

        // Entries currently held by the slot row, joined in order; entering 4 then 2 gives "42".
        return inputGroupView.getInputResult();
    }

    /**
     * 是否带确认按钮的键盘
     */
    public void setEnableConfirm(boolean enable) {
        // Passes the setting only to the keyboard view. The enableConfirm field that gates
        // onConfirm keeps its value from XML.
        mKeyboardView.setEnableConfirm(enable);
    }

    public interface OnInputCompleteListener {
        void onComplete(String inputCode);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnInputListener {
        void onInput(int length, String lastInputText);
    }

}
