/*
 * Shows a blocking progress dialog whose window content is replaced with the progress-bar layout
 * after show(). The window is then resized to 250×250 with 0.5 opacity and a 0.6 background dim.
 * The caller keeps the returned dialog and must dismiss it.
 */
package com.milavan.cnloginsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.milavan.cnloginsdk.R;

public class ProgressDialogUtil {
    public static final int PROCESS_DIALOG_WIDTH = 250;
    public static final int PROCESS_DIALOG_HEIGHT = 250;
    public static final float PROCESS_DIALOG_ALPHA = 0.5f;
    public static final float PROCESS_DIALOG_AMOUNT = 0.6f;

    private ProgressDialogUtil() {

    }

    public static AlertDialog showProcessBarDialog(Activity activity) {
        AlertDialog process = new AlertDialog.Builder(activity).create();
        process.show();
        process.setCancelable(false);
        Window win = process.getWindow();
        win.setContentView(R.layout.cnloginsdk_dialog_process_bar);
        WindowManager.LayoutParams p = win.getAttributes(); // 获取对话框当前的参数值
        // LayoutParams sizes are in pixels, so the dialog's physical size changes with screen
        // density.
        p.width = PROCESS_DIALOG_WIDTH;
        p.height = PROCESS_DIALOG_HEIGHT;
        p.alpha = PROCESS_DIALOG_ALPHA; // 设置本身透明度
        p.dimAmount = PROCESS_DIALOG_AMOUNT; // 设置黑暗度
        win.setAttributes(p);

        return process;
    }
}
