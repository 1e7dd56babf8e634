/*
 * A Weex component whose native view is a plain EditText, with its text set from the "param"
 * property of the template.
 */
package com.milavan.commonlibrary.weex.components;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXEditView extends WXComponent {

    public WXEditView(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean lazy) {
        super(instance, node, parent, instanceId, lazy);
    }

    /**
     * Builds the host view with a fixed 1000 by 500 pixel size and a placeholder hint. Assigning
     * mHost makes this EditText the view that the property setters cast to.
     */
    protected void initView() {
        EditText editText = new EditText(mInstance.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            1000,
            500
        );
        editText.setLayoutParams(layoutParams);
        editText.setHint("weex tag test");
        mHost = editText;
    }

    /**
     * Weex calls this when the "param" property is set; the value replaces the whole text of the
     * field.
     */
    @WXComponentProp(
        name = "param")
    public void setLocation(String uri) {
        ((EditText)mHost).setText(uri);
    }

    @WXComponentProp(
        name = "param2")
    public void setName(String uri) {

    }

}
