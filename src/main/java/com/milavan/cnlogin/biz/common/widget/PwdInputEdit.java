/*
 * A password field with an optional clear icon and a show/hide toggle icon, both wired up in bind.
 * The toggle keeps its state in the icon's view tag: true means the text is shown plainly, while
 * false or no tag means it is masked. After every change afterTextChanged hides the clear icon for
 * empty text, shows it otherwise, and notifies the listener.
 */
package com.milavan.cnlogin.biz.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.widget.callback.InputListener;

public class PwdInputEdit extends AppCompatEditText
        implements TextWatcher {

    @Nullable private View clearIcon;
    @Nullable private ImageView showIcon;
    @Nullable private InputListener listener;

    public PwdInputEdit(Context context) {
        super(context);
        init();
    }

    public PwdInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdInputEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }


    public void bind(View clearIcon, ImageView showIcon, InputListener listener) {
        this.clearIcon = clearIcon;
        this.showIcon = showIcon;
        this.listener = listener;

        // The click is tracked first; clearing the editable then fires afterTextChanged, which
        // hides this icon and notifies the listener.
        SingleClick.set(this.clearIcon, view -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_clearPwdInput));
            getEditableText().clear();
        });

        SingleClick.set(this.showIcon, view -> {
            // The selection end read before the transformation swap is reapplied afterwards so the
            // cursor keeps its place; a value of 0 is not reapplied.
            int lastIndex = getSelectionEnd();
            // With no tag yet the text counts as masked, so the first tap reveals it.
            if (view.getTag() != null && (boolean) view.getTag()) {
                setTransformationMethod(PasswordTransformationMethod.getInstance());
                if (this.showIcon != null) {
                    this.showIcon.setImageResource(R.drawable.cnuser_icon_hide);
                    this.showIcon.setContentDescription(ResourceUtil.getString(R.string.cnUserBiz_accessible_hidePwd));
                }
                view.setTag(false);
            } else {
                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                if (this.showIcon != null) {
                    this.showIcon.setImageResource(R.drawable.cnuser_icon_show);
                    this.showIcon.setContentDescription(ResourceUtil.getString(R.string.cnUserBiz_accessible_showPwd));
                }
                view.setTag(true);
            }
            if (lastIndex > 0) {
                setSelection(lastIndex);
            }
            // Requests a redraw of the field so the new masking is drawn.
            postInvalidate();
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != clearIcon) {
            // A null or empty editable hides the icon; visibility is written only when it would
            // change.
            if (s == null || s.length() == 0) {
                if (clearIcon.getVisibility() != View.GONE) clearIcon.setVisibility(View.GONE);
            } else {
                if (clearIcon.getVisibility() != View.VISIBLE)
                    clearIcon.setVisibility(View.VISIBLE);
            }
        }
        if (listener != null) listener.afterTextChanged();
    }
}
