// Stand-in for the AliUser login SDK's protocol line: the title with each item as a link to its page.
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.ProtocolModel;

import java.util.Map;

public class ProtocolHelper {

    public static void generateProtocol(ProtocolModel model, Activity activity, TextView view, String page, boolean fromLogin) {
        generateProtocol(model, activity, view, page, null, fromLogin);
    }

    public static void generateProtocol(ProtocolModel model, final Activity activity, TextView view, String page, String spm, boolean fromLogin) {
        if (model == null || view == null || model.protocolTitle == null) {
            return;
        }
        SpannableString text = new SpannableString(model.protocolTitle);
        if (model.protocolItems != null) {
            for (final Map.Entry<String, String> item : model.protocolItems.entrySet()) {
                int start = model.protocolTitle.indexOf(item.getKey());
                if (start < 0) {
                    continue;
                }
                int end = start + item.getKey().length();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        NavigatorManager.getInstance().navToWebViewPage(activity, item.getValue(), null, null);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (model.protocolItemColor != 0) {
                    text.setSpan(new ForegroundColorSpan(model.protocolItemColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
