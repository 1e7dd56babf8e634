/*
 * Adds two JavaScript-callable methods to the Weex input component, selectAll and setSelection,
 * that log the call and forward it to the host WXEditText. It also caches the input method service
 * when the component is built, for a private helper that hides the soft keyboard after a short
 * delay.
 */
package com.milavan.one.hybrid.common.component;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

public class WXInput extends com.taobao.weex.ui.component.WXInput {

    private static final String TAG = "WXInput";

    public WXInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    /**
     * This field initializer runs after the super constructor returns, so getContext() is only
     * called once the base component is set up.
     */
    private InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * 全选
     */
    @JSMethod
    public void selectAll(){
        Log.i(TAG, "setSelectAll");
        getHostView().selectAll();
    }

    @JSMethod
    public void setSelection(int start, int stop){
        Log.i(TAG, "setSelection: " + start + " , " + stop);
        // The start and stop values are passed straight to EditText.setSelection, which throws
        // IndexOutOfBoundsException when either one is outside the current text length.
        getHostView().setSelection(start, stop);
    }

    /**
     * You would favor this method to hide soft input, since
     * it doesn't use refection to detect if soft input visible or not.
     */
    private void hideSoftKeyboard() {
        if (getHostView() != null) {
            // The null check only covers the moment of posting; the hide runs 16 ms later on the
            // view's message queue.
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getHostView() is read again when the runnable runs, not when it was posted.
                    inputMethodManager.hideSoftInputFromWindow(getHostView().getWindowToken(), 0);
                }
            }, 16);
        }
    }
}
