/*
 * Shows a one-button dialog. The constructor only stores the title, body and button texts.
 * onCreate inflates the layout and calls initView, which puts those texts into the views, makes
 * the button dismiss the dialog, and widens the window to 90% of the display width.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;

public class CnAlertDialog extends Dialog {

    private TextView mTitleView;
    private TextView mContentView;
    private Button mPositiveButton;

    /**
     * These texts are kept until onCreate because the views do not exist yet when the constructor
     * runs.
     */
    private String title;
    private String content;
    private String button;

    public CnAlertDialog(Context context, String title, String content, String button) {
        super(context);
        this.title = title;
        this.content = content;
        this.button = button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or findViewById finds none of the three ids.
        setContentView(R.layout.cnloginsdk_alert_dialog);
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.cnloginsdk_alert_dialog_title);
        mContentView = (TextView) findViewById(R.id.cnloginsdk_alert_dialog_content);
        mPositiveButton = (Button) findViewById(R.id.cnloginsdk_alert_dialog_positive_button);

        mTitleView.setText(title);
        mContentView.setText(content);
        mPositiveButton.setText(button);

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CnAlertDialog.this.dismiss();
            }
        });
        //更改对话框尺寸
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); // 获取屏幕宽度
        params.width = (int) (width * 0.9); // 宽度设置为屏幕的90%
        // Writes the changed width back to the window. For example, a 1080-pixel display gives
        // (int)(1080 * 0.9) = 972, and the cast drops any fraction.
        dialogWindow.setAttributes(params);
    }

}
