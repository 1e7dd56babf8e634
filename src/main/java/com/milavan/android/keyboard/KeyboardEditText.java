/*
 * Replaces the system input method with a custom on-screen keyboard that KeyboardManager hosts in
 * a dialog. The constructor reads styled attributes, builds a CNKeyboardView through its own
 * KeyboardManager and wires the keyboard's confirm and delete callbacks to the listeners set on
 * this field. Gaining focus rebuilds, binds and shows the keyboard, and losing focus hides it;
 * attach, touch and key handling keep the system input method down. onTextChanged updates the
 * clear icon and, for phone input on the number keyboard, regroups digits as 3-4-4, switches the
 * confirm key and reports a complete number. showError and reset toggle an error look, which the
 * delete key also clears.
 */
package com.milavan.android.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyboardEditText extends AppCompatEditText {

    private static final String TAG = "KeyboardEditText";

    /**
     * 数字和标点类型，如验证码
     */
    public static final int TYPE_NUMBER = 0;

    /**
     * 字母小类型，如设备ID，身份证
     */
    public static final int TYPE_LETTER = 1;

    /**
     * 手机号码类型
     */
    public static final int TYPE_PHONE = 2;

    /**
     * Context from the constructor, used to rebuild the keyboard on focus, to find the host
     * Activity and to reach the input method service.
     */
    private Context mContext;
    /**
     * Builds the keyboard view and its dialog; destroyed when this view detaches from its window.
     */
    private KeyboardManager keyboardManager;
    /**
     * Current keyboard view, replaced on every initKeyboard call and null after detach until
     * checkKeyboardView rebuilds it.
     */
    private CNKeyboardView mKeyboardView;

    /**
     * Window of the enclosing Activity, set on attach so hideSysInput can force the soft input
     * mode hidden; stays null when no Activity wraps the context.
     */
    private Window mWindow;
    /**
     * Right-hand clear icon, loaded only when enableClear is true; its bounds drive the tap test
     * in onTouchEvent.
     */
    private Drawable mClearDrawable;
    /**
     * Left icon that every compound-drawable reset puts back in place.
     */
    private Drawable mIconDrawable;

    /**
     * 密码数字是否随机
     */
    private boolean isRandomKeys = false;

    /**
     * 键盘类型：数字或者字母
     */
    private int keyboardType = TYPE_NUMBER;

    /**
     * 是否为手机类型，手机类型会多处理一个“-”
     */
    private boolean isPhoneType = false;

    /**
     * Last focus state reported to the focus listener; the clear icon shows, and clear taps count,
     * only while it is true.
     */
    private boolean hasFocused;

    /**
     * 是否启用确认键
     */
    private boolean enableConfirm = true;

    /**
     * 是否启用符号键
     */
    private boolean enableSymbol = true;

    /**
     * 是否显示清除按钮
     */
    private boolean enableClear;

    /**
     * Color used by showError() without arguments.
     */
    private int errorColor = Color.parseColor("#FF1500");

    /**
     * Text color read after attribute setup, restored by reset.
     */
    private int originColor;

    /**
     * 是否显示错误状态
     */
    private boolean isError = false;

    /**
     * 是否播放按键声音
     */
    private boolean mPlayVoice = false;


    public KeyboardEditText(Context context) {
        this(context, null);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.CommonEditText);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        keyboardManager = new KeyboardManager();
        // Reads the input type set by the superclass before initAttributes runs; later
        // setInputType calls are ignored by the override below.
        if(getInputType() == InputType.TYPE_CLASS_PHONE){
            isPhoneType = true;
        }
        // Attributes must be read before initKeyboard so the keyboard receives the configured
        // type, random-key flag, confirm, symbol and sound settings.
        initAttributes(context, attrs, defStyleAttr);
        initKeyboard(context);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refreshes the clear icon on every change, including the changes made by setText further
        // down.
        markerFocusChangeLogic();
        // Phone formatting runs only when the input type was phone at construction and the number
        // layout is in use.
        if (isPhoneType && keyboardType == TYPE_NUMBER) {
            String number;
            // Caps the text at 13 characters, the length of a grouped number such as 138 1234
            // 5678.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

            if (text == null || text.length() == 0) {
                return;
            }

            CharSequence tempText = null;
            tempText = text.toString().trim();
            // Keeps only the part after the first dash, so +86-13812345678 becomes 13812345678.
            if (tempText.toString().contains("-")) {
                // 若有"-"，取"-"后的部分
                tempText = tempText.subSequence(tempText.toString().indexOf('-') + 1, tempText.length()).toString().trim();
            }
            // Unless the whole text is a single such character, every character that is neither a
            // digit nor whitespace is stripped, so 138a12 becomes 13812.
            Matcher matcher = Pattern.compile("[^0-9\\s]").matcher(tempText.toString());
            if (!matcher.matches()) {
                // 去除非数字字符
                tempText = matcher.replaceAll("").trim();
            }
            StringBuilder sb = new StringBuilder();
            // Rebuilds the text, dropping spaces except at source positions 3 and 8, and inserts a
            // space once the result reaches 4 or 9 characters; 13812345678 becomes 138 1 after
            // four digits, then 138 1234 5 after nine, and ends as 138 1234 5678.
            for (int i = 0; i < tempText.length(); i++) {
                if (i != 3 && i != 8 && tempText.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(tempText.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // Only rewrites the text when regrouping changed it and the edit start lies inside the
            // new text.
            if (!sb.toString().equals(tempText.toString()) && start < sb.length()) {
                int index = start + 1;
                // The cursor goes one past the edit start, then skips forward over an inserted
                // space or back over a deleted one; typing the fourth digit into 138 gives start
                // 3, a space at index 3 in 138 1, and a cursor at 5, after the new digit.
                if (sb.charAt(start) == ' ') {
                    if (lengthBefore == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (lengthBefore == 1) {
                        index--;
                    }
                }
                // setText calls onTextChanged again, but that pass finds the text already grouped,
                // so the comparison above ends the recursion.
                setText(sb.toString());
                // Falls back to the start when the computed position would lie past the end of the
                // text.
                if (index > sb.toString().length() || index > getText().length()) {
                    setSelection(0);
                } else {
                    setSelection(index);
                }
            }
            // The confirm key is enabled only when the text seen in this call has all 13
            // characters.
            if (tempText.toString().length() == 13) {
                setEnableConfirm(true);
            } else {
                setEnableConfirm(false);
            }

            if (null != onPhoneInputCompleteListener) {
                if (13 == tempText.toString().length()) {
                    // Passes the digits-only number first and the grouped text second, for example
                    // 13812345678 and 138 1234 5678.
                    number = tempText.toString().replace(" ", "");
                    onPhoneInputCompleteListener.onPhoneInputComplete(number, tempText.toString());
                }
            }
        }
    }

    /**
     * Text with every space removed, so 138 1234 5678 gives 13812345678.
     */
    public String getRealText(){
        return getText().toString().toString().replace(" ", "");
    }

    /**
     * Key presses are ignored here. Confirm is forwarded to this field's listener, and delete
     * first leaves the error state if it is set.
     */
    private void initKeyboardEvent() {
        mKeyboardView.setOnKeyActionListener(new CNKeyboardView.OnKeyActionListener() {
            @Override
            public void onKeyAction(int primaryCode, CharSequence text) {
            }
        });

        mKeyboardView.setOnConfirmListener(new CNKeyboardView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        mKeyboardView.setOnDeleteListener(new CNKeyboardView.OnDeleteListener() {
            @Override
            public void onDelete() {
                if (isError) {
                    reset();
                }
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete();
                }
            }
        });
    }

    /**
     * The manager discards any previous view and dialog and returns a freshly inflated keyboard,
     * which then receives the current settings. Called at construction, on each focus gain and by
     * checkKeyboardView after detach.
     */
    private void initKeyboard(Context context) {
        mKeyboardView = keyboardManager.getKeyboardView(context);
        mKeyboardView.setKeyboardType(keyboardType,isRandomKeys);
        //是否显示确认按键
        mKeyboardView.setEnableConfirm(enableConfirm);
        mKeyboardView.setEnableSymbol(enableSymbol);
        mKeyboardView.setPlayVoice(mPlayVoice);
        initKeyboardEvent();
    }

    /**
     * 设置键盘布局类型
     */
    public void setKeyboardType(int type){
        // Always passes false for random keys, whatever random_keys was set to.
        this.keyboardType = type;
        mKeyboardView.setKeyboardType(type,false);
    }

    private  void initAttributes(Context context, AttributeSet attributeSet, int defAttr){

        // Reads the Keyboard attributes; a missing type falls back to TYPE_NUMBER.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Keyboard);
        if(typedArray.hasValue(R.styleable.Keyboard_type)){
            keyboardType = typedArray.getInt(R.styleable.Keyboard_type,TYPE_NUMBER);
        }else{
            keyboardType = TYPE_NUMBER;
        }

        if(typedArray.hasValue(R.styleable.Keyboard_random_keys)){
            isRandomKeys = typedArray.getBoolean(R.styleable.Keyboard_random_keys,false);
        }

        //设置编辑框默认设置 左对齐，垂直居中
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Has no effect here, since the setInputType override below ignores its argument.
        setInputType(InputType.TYPE_CLASS_TEXT);

        mPlayVoice = typedArray.getBoolean(R.styleable.Keyboard_play_voice,false);
        // Captured after the superclass applied the XML text color, so reset can restore it.
        originColor = getCurrentTextColor();

        enableConfirm = typedArray.getBoolean(R.styleable.Keyboard_enable_confirm, true);

        // The symbol setting is read only for the letter layout; other types keep the true
        // default.
        if(keyboardType == TYPE_LETTER){
            boolean defaultSymbol = true;
            enableSymbol = typedArray.getBoolean(R.styleable.Keyboard_enable_symbol, defaultSymbol);
        }

        enableClear = typedArray.getBoolean(R.styleable.Keyboard_enable_clear, true);
        if(enableClear){
            int resourceId = typedArray.getResourceId(R.styleable.Keyboard_clearDrawable,-1);
            // No clearDrawable attribute means the library's default clear icon is used.
            if(resourceId == -1) {
                resourceId = R.drawable.icon_input_clear;
            }
            mClearDrawable = ContextCompat.getDrawable(context,resourceId);
            // Bounds must be set because the touch test reads getBounds for the icon's size.
            mClearDrawable.setBounds(0,0,mClearDrawable.getIntrinsicWidth(),mClearDrawable.getIntrinsicHeight());
        }

        int leftResourceId = typedArray.getResourceId(R.styleable.Keyboard_iconDrawable,-1);
        if(leftResourceId != -1){
            mIconDrawable = ContextCompat.getDrawable(context,leftResourceId);
            mIconDrawable.setBounds(0,0,mIconDrawable.getIntrinsicWidth(),mIconDrawable.getIntrinsicHeight());
        }else{
            // Without an icon attribute, keeps whatever left drawable the layout already set.
            mIconDrawable = getCompoundDrawables()[0];
        }
        typedArray.recycle();

        //如果没有设置背景，使用默认背景
        if(getBackground() == null) {
            setBackgroundResource(R.drawable.input_bg_default);
        }

        //显示闪烁的光标
        setCursorVisible(true);

        int padding = 40;
        int paddingVertical = 10;
        // Padding is in pixels: 40 left and right, 10 top and bottom.
        setPadding(padding, paddingVertical, padding, paddingVertical);

        //设置图片的文字间距
        setCompoundDrawablePadding(15);

        if(enableClear) {
            // Both branches start with no right drawable; markerFocusChangeLogic adds the clear
            // icon once the field has focus and text.
            setCompoundDrawablesWithIntrinsicBounds(mIconDrawable, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }else{
            setCompoundDrawablesWithIntrinsicBounds(mIconDrawable, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
        // With long click disabled and the empty selection callback, no copy, cut or paste menu
        // can open.
        setLongClickable(false);
        removeCopyAbility();

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Stored before markerFocusChangeLogic runs, since that method reads it.
                hasFocused = focused;
                markerFocusChangeLogic();
                if (focused) {
                    // A new keyboard is built on each focus gain, so the shared dialog always
                    // hosts the keyboard bound to this field.
                    initKeyboard(mContext);
                    mKeyboardView.bindEditText(KeyboardEditText.this);
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }

        });
    }

    /**
     * Tints the cursor by reading TextView's private cursor resource and editor fields through
     * reflection and replacing the editor's two cursor drawables with tinted copies. Any failure,
     * such as a field missing on the running platform, is silently ignored. The drawables are
     * loaded through mContext, not through the context of the field passed in.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int cursorDrawableRes = fCursorDrawableRes.getInt(editText);

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);

            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = mContext.getDrawable(cursorDrawableRes);
            drawables[1] = mContext.getDrawable(cursorDrawableRes);
            // SRC_IN keeps each drawable's shape and paints it in the given color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 取消黏贴/选择/剪切
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeCopyAbility() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
                // Returning false stops the selection action mode from starting, so no text menu
                // appears.
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
                public void onDestroyActionMode(ActionMode mode) {
                }
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        }
    }

    /**
     * 更新焦点光标文本叉数逻辑
     */
    private void markerFocusChangeLogic(){
        // Every branch resets the left drawable to mIconDrawable and keeps top and bottom; only
        // the right slot switches between nothing and the clear icon.
        if(!hasFocused){
            //没有焦点时，去掉叉号显示
            //清空叉号 上 右 下
            setCompoundDrawablesWithIntrinsicBounds(mIconDrawable, getCompoundDrawables()[1],null, getCompoundDrawables()[3]);
        }else {
            //当文本为空时，去除叉号显示
            if(isTextEmpty()){
                setCompoundDrawablesWithIntrinsicBounds(mIconDrawable, getCompoundDrawables()[1],null, getCompoundDrawables()[3]);
            }else{
                //显示叉号
                if(enableClear) {
                    setCompoundDrawablesWithIntrinsicBounds(mIconDrawable, getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
                }else{
                    setCompoundDrawablesWithIntrinsicBounds(mIconDrawable, getCompoundDrawables()[1],null, getCompoundDrawables()[3]);
                }
            }
        }
    }

    /**
     * Whitespace-only text counts as empty, so a lone space keeps the clear icon hidden.
     */
    private boolean isTextEmpty(){
        CharSequence rawText = this.getText().toString();
        rawText = rawText.toString().trim();
        if(rawText.length() == 0)
            return true;
        return false;
    }

    /**
     * 点击区域范围判断
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, not only taps, refocuses the field, hides the system input and shows
        // the custom keyboard.
        super.onTouchEvent(event);
        this.requestFocus();
        requestFocusFromTouch();

        // Because setInputType is overridden to do nothing, these two calls leave the type
        // unchanged; hideSysInput is what suppresses the system input.
        int inputType = getInputType(); // backup the input type
        setInputType(InputType.TYPE_NULL);
        hideSysInput();
        showKeyboard();

        setInputType(inputType); // re-store input type

        //监听删除的触摸事件
        if(hasFocused && enableClear && event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = mClearDrawable.getBounds();
            final int clearButtonWidth = rect.width();
            final int clearButtonHeight = rect.height();
            // The icon is centered vertically: a 100 px tall field with a 40 px icon gives a hit
            // band from y 30 to 70.
            final int clearButtonStart = (getMeasuredHeight() - clearButtonHeight) >> 1;
            final int clearButtonRight = getMeasuredWidth() - getPaddingRight();
            // The hit band ends at the right padding edge; width 600, right padding 40 and icon
            // width 40 give x from 520 to 560.
            final boolean isInnerArea = (event.getX() <= clearButtonRight && event.getX() >= clearButtonRight - clearButtonWidth);
            final boolean isInnerHeight =  (event.getY() >= clearButtonStart && event.getY() <= clearButtonStart + clearButtonHeight);
            if (isInnerArea && isInnerHeight) {
                // Drops any error message before clearing; the resulting text change hides the
                // clear icon again.
                setError(null);
                setText("");
                if(onEditClearListener != null){
                    onEditClearListener.onClear();
                }
            }
        }
        // Always consumes the event.
        return true;
    }

    @Override
    public void setInputType(int type) {
        // 忽略输入类型的修改，避免弹出系统键盘
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the custom keyboard, then the superclass still handles the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hideKeyboard();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resolves the window from the enclosing Activity so hideSysInput can set its soft input
        // mode.
        Activity activity = findActivity(mContext);
        mWindow = activity != null ? activity.getWindow() : null;
        hideSysInput();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideKeyboard();
        // Destroy also dismisses and drops the static dialog that every manager shares; later
        // setters rebuild a keyboard through checkKeyboardView.
        keyboardManager.destroy();
        mWindow = null;
        mKeyboardView = null;

    }

    /**
     * Shakes the field 30 px to the right in 100 ms steps, four runs in all (one plus three
     * repeats), and marks it selected. A color of -1 skips recoloring the text and hint.
     */
    public void showError(int color){
        this.isError = true;
        int defaultDuration = 100;
        TranslateAnimation animation = new TranslateAnimation(0,30,0,0);
        animation.setDuration(defaultDuration);
        animation.setRepeatCount(3);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
        setSelected(true);

        if(color != -1) {
            setTextColor(color);
            setHintTextColor(color);
        }

    }

    public void showError() {
        showError(errorColor);
    }

    /**
     * Leaves the error state by restoring the text and hint color captured at setup; the delete
     * key also calls this.
     */
    public void reset() {
        this.isError = false;
        setSelected(false);
        setTextColor(originColor);
        setHintTextColor(originColor);
    }

    /**
     * Rebuilds the keyboard first if detach dropped it, so the setting reaches a live view;
     * onTextChanged calls this on every phone edit.
     */
    public void setEnableConfirm(boolean enableConfirm){
        this.enableConfirm = enableConfirm;
        checkKeyboardView();
        if (mKeyboardView != null) {
            mKeyboardView.setEnableConfirm(enableConfirm);
        }
    }

    public void setEnableSymbol(boolean enableSymbol){
        this.enableSymbol = enableSymbol;
        checkKeyboardView();
        if (mKeyboardView != null) {
            mKeyboardView.setEnableSymbol(enableSymbol);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null for a context with no
     * Activity in its chain.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void checkKeyboardView() {
        if(mKeyboardView == null) {
            initKeyboard(mContext);
        }
    }

    /**
     * If not focused, requestFocus fires the focus listener, which builds and shows the keyboard
     * before this method shows it again and notifies the callback.
     */
    public void showKeyboard() {
        if (!isFocused()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
        if (mKeyboardView != null) {
            mKeyboardView.showKeyboard();
        }

        if (callback != null) {
            callback.showKeyboard();
        }
    }

    /**
     * Hides the current keyboard and tells the callback; a null view after detach is skipped.
     */
    public void hideKeyboard() {
        if (mKeyboardView != null) {
            mKeyboardView.hideKeyboard();
        }
        if (callback != null) {
            callback.hideKeyboard();
        }
    }

    private void hideSysInput() {
        if(getWindowToken() != null) {
            // Dismisses any open system keyboard, but only once the view has a window token.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (mWindow != null) {
            // Keeps the Activity window from opening the system keyboard by itself.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        try {
            // Both methods are looked up by reflection so the call is simply skipped on platforms
            // that lack either one.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (Exception ignored) {
        }
        try {
            Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (Exception ignored) {
        }
    }


    /**
     * 确认键点击的事件接口
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Typed as CNKeyboardView's listener and set through setOnDeleteListener; invoked after any
     * error state is cleared.
     */
    private CNKeyboardView.OnDeleteListener onDeleteListener;
    public interface OnDeleteListener {
        void onDelete();
    }

    private OnPhoneInputCompleteListener onPhoneInputCompleteListener;
    public interface OnPhoneInputCompleteListener {
        void onPhoneInputComplete(String text, String result);
    }

    private OnConfirmListener onConfirmListener;
    /**
     * Told whenever this field shows or hides its keyboard.
     */
    private Callback callback;

    private OnEditClearListener onEditClearListener;
    public interface OnEditClearListener{
        void onClear();
    }

    public interface Callback{
        void showKeyboard();
        void hideKeyboard();
    }

    public void setOnDeleteListener(CNKeyboardView.OnDeleteListener onDeleteListener){
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnPhoneInputCompleteListener(OnPhoneInputCompleteListener onPhoneInputCompleteListener){
        this.onPhoneInputCompleteListener = onPhoneInputCompleteListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void setOnEditClearListener(OnEditClearListener onEditClearListener){
        this.onEditClearListener = onEditClearListener;
    }
}
