/*
 * An edit text that watches its own changes and, after each one, shows a bound clear icon when the
 * text is non-empty, hides it when empty, and notifies a bound listener. Subclasses override
 * onTextChanged to compute their own length and then call handle with it.
 */
package com.milavan.cnlogin.biz.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.milavan.cnlogin.biz.common.widget.callback.InputListener;

public class InputClearEdit extends AppCompatEditText
        implements TextWatcher {

    @Nullable protected View clearIcon;
    @Nullable protected InputListener listener;

    public InputClearEdit(Context context) {
        super(context);
        init();
    }

    public InputClearEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputClearEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor registers the view as its own watcher, so changes before bind still
        // reach handle, which then has nothing to update.
        addTextChangedListener(this);
    }

    public void bind(@Nullable View clearIcon, @Nullable InputListener listener) {
        this.clearIcon = clearIcon;
        this.listener = listener;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handle(s.length());
    }

    protected void handle(int length) {
        if (clearIcon != null) {
            // A length of zero or less hides the icon; visibility is written only when it differs
            // from the current value. The listener is called on every change, with or without an
            // icon.
            if (length <= 0) {
                if (clearIcon.getVisibility() != View.GONE) {
                    clearIcon.setVisibility(View.GONE);
                }
            } else {
                if (clearIcon.getVisibility() != View.VISIBLE) {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        if (listener != null) listener.afterTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
