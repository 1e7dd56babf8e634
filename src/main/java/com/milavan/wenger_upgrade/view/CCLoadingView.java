/*
 * Dialog that cannot be cancelled, showing a spinner above a centred line of text and built in
 * code without a layout resource. progress replaces the text.
 */
package com.milavan.wenger_upgrade.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载时的加载遮罩，显示进度文字
 */
public class CCLoadingView extends Dialog {

    private final TextView progressText;

    public CCLoadingView(Context context) {
        super(context);
        // Neither the back key nor a touch outside closes it, so code must dismiss it when the
        // download ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels. At density 2.0 this gives 48 px, and the cast drops any
        // fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER);
        layout.addView(progressText);
        setContentView(layout);
    }

    public void progress(String text) {
        progressText.setText(text);
    }
}
