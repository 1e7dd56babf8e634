/*
 * A phone number field that keeps only digits and reformats them by a region code: "CN" groups
 * them 3-4-4 with spaces, "TW" drops leading zeros, and any other code keeps plain digits. Each
 * formatter rewrites the text only when it differs, which fires onTextChanged again; that second
 * pass finds the text unchanged and stops. The returned length then drives the clear icon and
 * listener through handle.
 */
package com.milavan.cnlogin.biz.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class PhoneInputEdit extends InputClearEdit {
    private static final String TAG = PhoneInputEdit.class.getSimpleName();
    private final String LOCAL_DEFAULT = "CN";
    private final String LOCAL_TAIWAN = "TW";
    @NonNull private String local = "CN";

    public PhoneInputEdit(Context context) {
        super(context);
    }

    public PhoneInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneInputEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocal(@NonNull String local) {
        this.local = local;
        // Setting the text to itself reruns the formatter under the new code, so "138 0013"
        // becomes "1380013" after switching away from "CN".
        setText(getEditableText().toString());
        LogAdapter.i(TAG, "setLocal is " + local);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        int length;
        if (LOCAL_DEFAULT.equals(local)) {
            length = onChinaFormat(text);
        } else if (LOCAL_TAIWAN.equals(local)) {
            length = onTaiWanFormat(text);
        } else {
            length = onElseFormat(text);
        }
        handle(length);
    }

    private int onChinaFormat(CharSequence text) {
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toString().toCharArray();

        int length = 0;
        for (int i = 0; i < chars.length; ++i) {
            if (Character.isDigit(chars[i])) {
                // length counts the inserted spaces too, so spaces land at output positions 3 and
                // 8: "13800138000" becomes "138 0013 8000", length 13. Old spaces fail the digit
                // test and are rebuilt, so edits anywhere keep the grouping, and no trailing space
                // is ever added.
                if (length == 3 || length == 8) {
                    builder.append(' ');
                    ++length;
                }
                builder.append(chars[i]);
                ++length;
            }
        }

        if (!builder.toString().equals(text.toString())) {
            // After the rewrite the cursor is placed at the end of the new text.
            setText(builder);
            setSelection(length);
        }
        return length;
    }

    private int onTaiWanFormat(CharSequence text) {
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toString().toCharArray();

        int length = 0;
        for (int i = 0; i < chars.length; ++i) {
            if (Character.isDigit(chars[i])) {
                // A '0' is skipped while nothing has been kept yet, so "0912" becomes "912" and
                // "00" becomes empty with length 0, hiding the clear icon.
                if (length != 0 || chars[i] != '0') {
                    builder.append(chars[i]);
                    ++length;
                }
            }
        }

        if (!builder.toString().equals(text.toString())) {
            setText(builder);
            setSelection(length);
        }
        return length;
    }

    private int onElseFormat(CharSequence text) {
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toString().toCharArray();

        int length = 0;
        for (char aChar : chars) {
            // Character.isDigit accepts any Unicode digit, not only ASCII 0 to 9; "+1 (555)"
            // becomes "1555".
            if (Character.isDigit(aChar)) {
                builder.append(aChar);
                ++length;
            }
        }

        if (!builder.toString().equals(text.toString())) {
            setText(builder);
            setSelection(length);
        }
        return length;
    }
}
