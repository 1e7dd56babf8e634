/*
 * A soft keyboard view that holds number, letter and symbol layouts, applies each key press to a
 * bound EditText and draws every key itself. Presses reach the anonymous listener, which
 * dispatches by primary code to handlers that insert or delete at the cursor, swap the active
 * layout, play a click through the VoiceManager adapter and notify the registered listeners. The
 * handlers and onDraw share mKeyboard, inputType, isSymbolMode, isUpper, enableConfirm and
 * enableSymbol, so a state change shows up on the next redraw. The constructor reads XML
 * attributes before building layouts, because layout choice and text sizes branch on inputType and
 * isRandomKeys.
 */
package com.milavan.android.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.milavan.android.keyboard.voice.VoiceManager;
import com.milavan.android.keyboard.voice.VoicePlayAdapter;

import java.util.List;

/**
 * Desc: 键盘
 */

public class CNKeyboardView extends KeyboardView {

    private static final String TAG = "CNKeyboardView";

    /*输入类型数字*/
    public final static int TYPE_NUMBER = 0;
    /*输入类型字符*/
    public final static int TYPE_LETTER = 1;
    /*切换至字母键盘*/
    public static final int KEYCODE_SHIFT_LETTER = -99;
    /*切换至符号键盘*/
    public static final int KEYCODE_SHIFT_SYMBOL = -98;
    /*完成*/
    public static final int KEYCODE_DONE_ALIA = -998;

    public static final String LABEL_ABC_LOWCASE = "abc";
    public static final String LABEL_ABC_UPCASE = "ABC";
    /**
     * 屏幕内容高度，用于计算键盘弹出时的滚动距离
     */
    public static int screenContentHeight = -1;
    /*当前键盘*/
    private Keyboard mKeyboard;
    /*字母*/
    private Keyboard letterKeyboard;
    /*数字*/
    private Keyboard numberKeyboard;
    /*符号*/
    private Keyboard symbolKeyboard;
    /*当前是大写*/
    private boolean isUpper = true;
    /*当前是否是符号键盘*/
    private boolean isSymbolMode = false;
    /*完成键是否可用*/
    private boolean enableConfirm = true;
    /*是否启用符号键*/
    private boolean enableSymbol = true;
    /*是否支持语音*/
    private boolean mPlayVoice = true;
    /*是否随机排列按键*/
    private boolean isRandomKeys = false;
    /*输入类型*/
    private int inputType = TYPE_NUMBER;
    public boolean hasInit = false;
    /**
     * Pixel size of the done key's text; initResources overwrites the starting value.
     */
    private float mKeyDoneTextSize = 30f;
    private EditText mEditText;
    private Context mContext;
    private OnKeyActionListener onKeyActionListener;
    /**
     * Set to this view in the constructor, so showKeyboard scrolls the keyboard view's own
     * content.
     */
    private View mContentView;
    /**
     * 事件回调
     */
    private OnConfirmListener onConfirmListener;

    private View mDecorView;
    private Window mWindow;
    /**
     * Last computed scroll offset from showKeyboard; it is only applied when positive.
     */
    private int mScrollDistance = 0;
    private OnDeleteListener onDeleteListener;
    private Resources mRes;
    private KeyboardEditText.Callback callback;

    private KeyboardManager keyboardManager = new KeyboardManager();
    /**
     * Taken from KeyboardManager in bindEditText; hideKeyboard dismisses it and showKeyboard
     * passes it to keyboardManager.show.
     */
    private Dialog mDialog;
    /**
     * Central key dispatcher; branch order decides which handler a code reaches, and codes that
     * match no branch are ignored.
     */
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Log.d(TAG, "keyboardView:" + "@" + Integer.toHexString(CNKeyboardView.this.hashCode()));
            // Without a bound EditText every press, including cancel and done, goes only to
            // onKeyActionListener, with a null label.
            if (mEditText == null) {
                if (onKeyActionListener != null)
                    onKeyActionListener.onKeyAction(primaryCode, null);
                return;
            }
            Editable editable = mEditText.getText();
            // Cursor position where text is inserted or deleted; with a selection, text goes in at
            // its start without replacing it.
            int start = mEditText.getSelectionStart();
            /**除非Done, 其他的键永远都是可以点击的*/
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {//取消
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == KEYCODE_DONE_ALIA) {//完成
                // While confirm is disabled a done press does nothing at all: no sound and no
                // callback.
                if (!enableConfirm) return;
                playClick(primaryCode, "done");
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            } else if (primaryCode == KEYCODE_SHIFT_LETTER) {//字母切换
                handleShiftLetterKey(editable, start, primaryCode);
            } else if (primaryCode == KEYCODE_SHIFT_SYMBOL) {//符号切换
                handleShiftSymbolKey(editable, start, primaryCode);
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                handleDeleteKey(editable, start, primaryCode);
            } else if (KeyboardUtils.isLetter(primaryCode) || KeyboardUtils.isSymbol(primaryCode)) { // 字母
                handleLetterKey(editable, start, primaryCode);
            } else if (KeyboardUtils.isNumber(primaryCode)) {
                //数字
                handleNumberKey(editable, start, primaryCode);
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }

    };

    public CNKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initAttr must fill inputType and isRandomKeys before initKeyboard picks a
     * layout and initResources picks text sizes.
     */
    public CNKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAttr(context, attrs, defStyle);
        initKeyboard(context, attrs);
        initResources(context);
        setOnKeyboardActionListener(listener);
        mContentView = CNKeyboardView.this;
        hasInit = true;
        Log.d(TAG, "keyboardView:" + "@" + Integer.toHexString(CNKeyboardView.this.hashCode()));
    }

    /**
     * Removes the one character before the cursor; empty text or a cursor at 0 does nothing, with
     * no callback and no sound. Example: "ab" with cursor 2 runs delete(1, 2) and leaves "a".
     */
    private void handleDeleteKey(Editable editable, int start, int primaryCode) {
        if (editable != null && editable.length() > 0) {
                /*直接按回退按钮要判断光标是不是在第一个位置*/
            if (start > 0) {
                editable.delete(start - 1, start);

                if (onDeleteListener != null) onDeleteListener.onDelete();

                // 删除键值
                playClick(primaryCode, "delete");
            }
        }
    }

    private void handleLetterKey(Editable editable, int start, int primaryCode) {
        if (isSymbolMode && primaryCode == KEYCODE_SHIFT_SYMBOL) return;
        /*处理字母 大小写情况*/
        Keyboard.Key key = KeyboardUtils.getKeyByKeyCode(mKeyboard, primaryCode);
        /*符号键不朗读*/
        String voiceLabel = "";
        // Symbol keys play the click with an empty label, so nothing is spoken for them.
        if (!KeyboardUtils.isSymbol(primaryCode)) {
            voiceLabel = (String) key.label;
        }
        // 播放声音
        playClick(primaryCode, voiceLabel);

        // Text is inserted only after the sound has started, then the listener gets the same
        // label.
        editable.insert(start, key.label);
        if (onKeyActionListener != null)
            onKeyActionListener.onKeyAction(primaryCode, key.label);
    }

    private void handleNumberKey(Editable editable, int start, int primaryCode) {
        // The primary code is taken as a character code, e.g. 49 becomes "1"; unlike letters, the
        // text is inserted before the click plays.
        char codeChar = (char) primaryCode;
        String label = Character.toString(codeChar);
        editable.insert(start, label);
        // 播放声音
        playClick(primaryCode, label);
        if (onKeyActionListener != null) {
            onKeyActionListener.onKeyAction(primaryCode, Character.toString(codeChar));
        }
    }

    /**
     * Plays two roles: in the letter layout it toggles case, and from the symbol layout it returns
     * to the layout for inputType.
     */
    private void handleShiftLetterKey(Editable editable, int start, int primaryCode) {
        /*处理字母*/
        if (!isSymbolMode) {
            /*非符号模式*/
            mKeyboard = letterKeyboard;
            // changeKey gets the case held before the toggle, then isUpper flips. Trace from the
            // start: isUpper is true, changeKey(true) runs, isUpper becomes false and the shift
            // key shows "ABC"; the next press shows "abc" again.
            KeyboardUtils.changeKey(isUpper, mKeyboard);
            // The shift key itself is found by its code in the letter layout so its label can be
            // rewritten.
            Keyboard.Key key = KeyboardUtils.getKeyByKeyCode(mKeyboard, primaryCode);
            isUpper = !isUpper;
            key.label = isUpper ? LABEL_ABC_LOWCASE : LABEL_ABC_UPCASE;
        }
            /*从符号切换过来的*/
        else {
            // Leaving symbol mode goes back to the layout that inputType calls for, and the case
            // state stays as it was.
            if (inputType == TYPE_NUMBER) {
                mKeyboard = numberKeyboard;
            } else {
                mKeyboard = letterKeyboard;
            }
            isSymbolMode = false;
        }
        // The layout must be set again so the view takes up the swapped keyboard and redraws it.
        setKeyboard(mKeyboard);
    }

    private void handleShiftSymbolKey(Editable editable, int start, int primaryCode) {
        // A disabled symbol key swallows the press; in symbol mode a second press also does
        // nothing, and only the letter shift key leaves symbol mode.
        if (!enableSymbol) return;
        if (!isSymbolMode) {
            isSymbolMode = true;
            mKeyboard = symbolKeyboard;
            setKeyboard(mKeyboard);
        }
    }

    /**
     * Plays only when VoiceManager has an adapter; with voice off the effect still plays for the
     * code, but with an empty label.
     */
    public void playClick(int code, String label) {
        VoicePlayAdapter imp = VoiceManager.getInstance().getAdapter();
        if (imp != null) {
            label = mPlayVoice ? label.toLowerCase() : "";
            imp.playEffect(code, label);
        }

    }

    private void initAttr(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed both as the default style attribute and as the default style
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard, defStyle, defStyle);
        enableConfirm = a.getBoolean(R.styleable.Keyboard_enable_confirm, enableConfirm);
        // A missing type attribute means the number layout.
        if (a.hasValue(R.styleable.Keyboard_type)) {
            inputType = a.getInt(R.styleable.Keyboard_type, TYPE_NUMBER);
        } else {
            inputType = TYPE_NUMBER;
        }
        // enable_symbol is read only for the letter type; the number type keeps the field's
        // default of true.
        if (inputType == TYPE_LETTER) {
            enableSymbol = a.getBoolean(R.styleable.Keyboard_enable_symbol, true);
        }
        if (a.hasValue(R.styleable.Keyboard_random_keys)) {
            isRandomKeys = a.getBoolean(R.styleable.Keyboard_random_keys, false);
        }
        a.recycle();
    }

    /**
     * Must be called for presses to edit text; until then the dispatcher only forwards codes to
     * onKeyActionListener.
     */
    public void bindEditText(EditText editText) {
        mEditText = editText;
        mDialog = KeyboardManager.getDialog();
    }

    /**
     * Builds all three layouts once and makes one of them current; isSymbolMode is still false
     * here, so a non-number type always gets the letter layout.
     */
    private void initKeyboard(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard);
        letterKeyboard = new Keyboard(context, R.xml.letter_input_keyboard);
        numberKeyboard = new Keyboard(context, R.xml.number_input_keyboard);
        symbolKeyboard = new Keyboard(context, R.xml.symbol_input_keyboard);
        if (inputType == TYPE_NUMBER) {
            mKeyboard = numberKeyboard;
        } else if (isSymbolMode) {
            mKeyboard = symbolKeyboard;
        } else {
            mKeyboard = letterKeyboard;
        }
        if (isRandomKeys) {
            // Shuffling, when enabled, is applied to the chosen layout object itself before it is
            // set.
            KeyboardUtils.digRandomKey(mKeyboard);
        }
        setKeyboard(mKeyboard);
        setEnabled(true);
        // Turns off the popup preview over a pressed key.
        setPreviewEnabled(false);
        a.recycle();
    }

    /**
     * Reassigned per key inside onDraw, so its value here only lasts until the first draw.
     */
    private float mKeyTextSize = 60f;

    /**
     * Sizes are pixels from dpToPx; at density 2, 48dp gives 96px.
     */
    private void initResources(Context context) {
        mRes = context.getResources();

        if (inputType == TYPE_LETTER) {
            mKeyTextSize = dpToPx(context, 48);
            mKeyDoneTextSize = dpToPx(context, 40);
        } else {
            mKeyTextSize = dpToPx(context, 60);
            mKeyDoneTextSize = dpToPx(context, 40);
        }
    }

    private Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * postInvalidate redraws the done key with its enabled or disabled look and may be called off
     * the UI thread.
     */
    public void setEnableConfirm(boolean enableConfirm) {
        this.enableConfirm = enableConfirm;
        postInvalidate();
    }

    public void setEnableSymbol(boolean enableSymbol) {
        this.enableSymbol = enableSymbol;
        postInvalidate();
    }

    public void setPlayVoice(boolean playVoice) {
        mPlayVoice = playVoice;
    }

    public void showKeyboard() {
        if (callback != null)
            callback.showKeyboard();
        // With random keys on, the current layout is reshuffled on every show.
        if (isRandomKeys) {
            KeyboardUtils.digRandomKey(mKeyboard);
        }
        setKeyboard(mKeyboard);
        if (!KeyboardManager.isShowing()) {
            /**show KeyboardView*/
            if (!keyboardManager.show(mDialog)) {
                keyboardManager.getKeyboardView(mContext);
                keyboardManager.show(mDialog);
            }

            if (mDecorView != null) {
                final View contentView = mContentView;
                if (contentView != null) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    float kbContentHeight = dpToPx(getContext(), 240);

                    int[] decorLoc = new int[2];
                    mDecorView.getLocationOnScreen(decorLoc);
                    Rect rect = new Rect();
                    mDecorView.getWindowVisibleDisplayFrame(rect);
                    int contentHeight = screenContentHeight;
                    // How far the bottom of this view sits below the visible area left above a
                    // 240dp keyboard. Example: location[1]=1500, height 300, rect.top 50,
                    // screenContentHeight 1600, keyboard 480px at density 2:
                    // 1500+300-50-(1600-480)=630 px scrolled.
                    mScrollDistance = (int) (location[1] + getMeasuredHeight() - rect.top - (contentHeight - kbContentHeight));
                    if (mScrollDistance > 0) {
                        contentView.scrollBy(0, mScrollDistance);
                    }
                }
            }
        }
    }

    /**
     * The dialog is dismissed only while it is showing, but the callback is told to hide either
     * way.
     */
    public void hideKeyboard() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (callback != null) {
            callback.hideKeyboard();
        }
    }

    public void reset() {
    }

    /**
     * 事件通知
     */
    public void setOnKeyActionListener(OnKeyActionListener onKeyActionListener) {
        this.onKeyActionListener = onKeyActionListener;
    }

    /**
     * Builds a fresh Keyboard instead of reusing the prebuilt ones, so a later shift press
     * switches to letterKeyboard or numberKeyboard; isSymbolMode and isUpper are left unchanged.
     */
    public void setKeyboardType(int type, boolean isRandom) {
        inputType = type;
        isRandomKeys = isRandom;
        if (type == TYPE_NUMBER) {
            mKeyboard = new Keyboard(mContext, R.xml.number_input_keyboard);
        } else {
            mKeyboard = new Keyboard(mContext, R.xml.letter_input_keyboard);
        }
        if (isRandomKeys) {
            KeyboardUtils.digRandomKey(mKeyboard);
        }
        setKeyboard(mKeyboard);
        // Text sizes depend on inputType, so they are recomputed after the type changes.
        initResources(mContext);
        invalidate();
    }

    /**
     * 删除回调
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * 完成回调
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setCallback(KeyboardEditText.Callback keyboardCallback) {
        this.callback = keyboardCallback;
    }

    /**
     * Rounds to whole pixels through the int cast, then returns a float; 60dp at density 1.5 gives
     * 90.5, which becomes 90.
     */
    private float dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp) * density + 0.5f);
    }

    /**
     * Inverse of dpToPx, rounding to nearest: 90px at density 1.5 gives 60.5, which becomes 60.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * keyLabel is null when no EditText is bound, and it is the inserted text otherwise.
     */
    public interface OnKeyActionListener {
        void onKeyAction(int keyCode, CharSequence keyLabel);
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface Callback {
        void showKeyboard();

        void hideKeyboard();
    }

    /**
     * Returns the field that the handlers swap, so onDraw always paints the layout chosen here.
     */
    @Override
    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Paints every key itself without calling super: background drawable, then a centered label or
     * icon. Each key's save/restore pair keeps its clip from leaking into the next key, which is
     * why the skip branches restore too.
     */
    @Override
    public void onDraw(Canvas canvas) {
        List<Keyboard.Key> keyList = getKeyboard().getKeys();

        for (Keyboard.Key key : keyList) {
            canvas.save();
            int offset = 0;
            // Keys on the top row start one pixel lower, and their label or icon moves down by the
            // same pixel.
            if (key.y == 0) {
                offset = 1;
            }
            int primaryCode = -1;
            if (key.codes != null && key.codes.length != 0) {
                primaryCode = key.codes[0];
            }
            // Keys coded -999 or KEYCODE_DONE_ALIA get no background, label or icon.
            if (primaryCode == -999) {
                canvas.restore();
                continue;
            }
            if (primaryCode == KEYCODE_DONE_ALIA) {
                canvas.restore();
                continue;
            }

            Rect rect = new Rect(key.x, key.y + offset, key.x + key.width, key.y + key.height);
            canvas.clipRect(rect);
            Drawable drawable = getDrawableByKeyCode(primaryCode);
            if (drawable != null) {
                // Passing the key's current state lets state-list drawables show the pressed look.
                drawable.setState(key.getCurrentDrawableState());
                drawable.setBounds(rect);
                drawable.draw(canvas);
            }

            Paint keyTextPaint = new Paint();
            keyTextPaint.setAntiAlias(true);
            keyTextPaint.setTextAlign(Paint.Align.CENTER);

            // In the letter layout, digit codes 48 to 57 ('0' to '9') get 60dp text and other keys
            // get 48dp; the number layout uses 60dp throughout.
            if (inputType == TYPE_LETTER) {
                if (primaryCode >= 48 && primaryCode <= 57) {
                    //数字
                    mKeyTextSize = dpToPx(mContext, 60);
                } else
                    mKeyTextSize = dpToPx(mContext, 48);
            } else {
                mKeyTextSize = dpToPx(mContext, 60);
            }
            keyTextPaint.setTextSize(mKeyTextSize);
            int keytextColor = Color.parseColor("#333333");
            // Done text is white when enabled and white with alpha 0x1A when disabled, and it uses
            // the smaller done size.
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                String colorStr = enableConfirm ? "#FFFFFF" : "#1AFFFFFF";
                keytextColor = Color.parseColor(colorStr);
                keyTextPaint.setTextSize(mKeyDoneTextSize);
            }
            if (primaryCode == KEYCODE_SHIFT_SYMBOL) {
                // The symbol key text is greyed while symbols are disabled or already active,
                // matching its disabled background.
                String colorStr = enableSymbol && !isSymbolMode ? "#333333" : "#666666";
                keytextColor = Color.parseColor(colorStr);
            }
            keyTextPaint.setColor(keytextColor);

            if (key.label != null) {
                int x = key.x + (key.width / 2);
                // Baseline centering: key.y 0, offset 1, height 100, text size 60, descent 15
                // gives 1 + (100 + 60 - 15) / 2 = 73.5.
                float y = offset + key.y + (key.height + keyTextPaint.getTextSize() - keyTextPaint.descent()) / 2.0f;
                canvas.drawText(key.label.toString(), x, y, keyTextPaint);
            } else if (key.icon != null) {
                int iconWith = key.icon.getIntrinsicWidth();
                int iconHeight = key.icon.getIntrinsicHeight();
                int startX = key.x + (key.width - iconWith) / 2;
                int startY = offset + key.y + (key.height - iconHeight) / 2;
                key.icon.setBounds(startX, startY, startX + iconWith, startY + iconHeight);
                key.icon.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Picks a background by layout type and key kind, and the check order matters because a code
     * can match more than one test. In the number layout a code that matches none of the tests
     * returns null, so that key gets no background; each call loads a new drawable.
     */
    private Drawable getDrawableByKeyCode(int primaryCode) {
        if (inputType == TYPE_LETTER) {
            if (KeyboardUtils.isDone(primaryCode)) {
                return enableConfirm ? getDrawable(mContext, R.drawable.letter_keyboard_done_normal) : getDrawable(mContext, R.drawable.letter_keyboard_done_disable);
            } else if (KeyboardUtils.isDelete(primaryCode)) {
                return getDrawable(mContext, R.drawable.btn_keyboard_letter_delete_key);
            } else if (primaryCode == KEYCODE_SHIFT_SYMBOL) {
                return enableSymbol && !isSymbolMode ? getDrawable(mContext, R.drawable.btn_keyboard_letter_key) : getDrawable(mContext, R.drawable.btn_keyboard_letter_key_disable);
            } else {
                return getDrawable(mContext, R.drawable.btn_keyboard_letter_key);
            }
        } else {
            if (KeyboardUtils.isDone(primaryCode)) {
                return enableConfirm ? getDrawable(mContext, R.drawable.btn_keyboard_key_confirm) : getDrawable(mContext, R.drawable.btn_keyboard_key_confirm_disable);
            } else if (KeyboardUtils.isZero(primaryCode)) {
                return getDrawable(mContext, R.drawable.btn_keyboard_zero_key);
            } else if (KeyboardUtils.isDelete(primaryCode)) {
                return getDrawable(mContext, R.drawable.btn_keyboard_key_delete);
            } else if (KeyboardUtils.isLetter(primaryCode)) {
                return getDrawable(mContext, R.drawable.btn_keyboard_letter_key);
            } else if (KeyboardUtils.isNumber(primaryCode)) {
                return getDrawable(mContext, R.drawable.btn_keyboard_letter_number_key);
            }
        }
        return null;
    }
}
