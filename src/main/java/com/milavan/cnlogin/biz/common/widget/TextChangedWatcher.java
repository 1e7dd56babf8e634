/*
 * Supplies empty beforeTextChanged and afterTextChanged, so subclasses of this watcher only have
 * to implement onTextChanged.
 */
package com.milavan.cnlogin.biz.common.widget;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextChangedWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
