// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): the text field view of the input component.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.EditText;

public class WXEditText extends EditText {
    public WXEditText(Context context) {
        super(context);
    }
}
