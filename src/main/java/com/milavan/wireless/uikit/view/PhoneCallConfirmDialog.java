/*
 * Shows a translucent dialog asking whether to call a given number, and places the call if the
 * user confirms. The static method inflates the layout, builds the prompt, stores the number in
 * the OK button's tag, wires both buttons, sets up the window and shows it. OK dismisses the
 * dialog and tries ACTION_CALL, then ACTION_VIEW, then shows a toast if both fail. Cancel only
 * dismisses. Both then notify the optional callback.
 */
package com.milavan.wireless.uikit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.uikit.R;

public class PhoneCallConfirmDialog {
	
	/**
	 * Receives the number after the dialog has been dismissed, on either the OK path or the cancel
	 * path.
	 */
	public interface Callback
    {
        void onCallOK(String phoneNumber);
        void onCallCancle(final String phoneNumber);
    }

    public static void showDialog(final Context context,final String phoneNumber,final Callback callback) {
        final Dialog phoneCallDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View phoneCallConfirmView = LayoutInflater.from(context).inflate(R.layout.phone_call_confirm_dialog, null);
        StringBuffer phoneCallConfirmSubTitleStr = new StringBuffer();
        String phoneCallConfirmSubTitle = context.getResources().getString(R.string.phone_call_confirm_detail);
        // The prompt is the resource text with the number and a question mark appended directly,
        // with no separator in between.
        phoneCallConfirmSubTitleStr.append(phoneCallConfirmSubTitle).append(phoneNumber).append("?");
        TextView phoneCallConfirmSubTitleTV = (TextView) phoneCallConfirmView.findViewById(R.id.phone_call_confirm_subtitle);
        // A subtitle view missing from the layout is skipped; the two buttons are used without a
        // null check.
        if (phoneCallConfirmSubTitleTV != null) {
            phoneCallConfirmSubTitleTV.setText(phoneCallConfirmSubTitleStr.toString());
        }

        Button callOK = (Button) phoneCallConfirmView.findViewById(R.id.phone_call_confirm_button_ok);
        callOK.setTag(phoneNumber);
        Button callCancel = (Button) phoneCallConfirmView.findViewById(R.id.phone_call_confirm_button_cancel);
        callOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCallDialog.dismiss();

                // phoneNumber must be non-null, because it is read back from the tag and then
                // trimmed.
                String phoneNumber = (String) ((Button) v).getTag();

                // A blank number, for example three spaces, starts no intent but still reaches the
                // callback.
                if (phoneNumber.trim().length() == 0) {
                    // do nothig
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumber));
                    // ACTION_CALL can throw, for example a SecurityException without call
                    // permission; ACTION_VIEW with the same tel URI is tried next.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("tel:" + phoneNumber));
                        try {
                            context.startActivity(intent);
                        } catch (Exception e2) {
                            Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                if (callback != null)
                {
                    callback.onCallOK(phoneNumber);
                }
            }
        });
        callCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCallDialog.dismiss();
                if (callback != null)
                {
                    callback.onCallCancle(phoneNumber);
                }
            }
        });

        // 设置 dialog 位置
        WindowManager.LayoutParams params = phoneCallDialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        // Dims the background to half, fills the width, wraps the height and centers the window;
        // FLAG_DIM_BEHIND below is what makes dimAmount take effect.
        params.dimAmount = 0.5f;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        phoneCallDialog.getWindow().setWindowAnimations(
                R.style.anim_translate_bottom);
        phoneCallDialog.getWindow().setGravity(Gravity.CENTER);
        phoneCallDialog.getWindow().setAttributes(params);
        phoneCallDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置窗体后的背景为半透明

        // 设置 view
        phoneCallDialog.setContentView(phoneCallConfirmView);
        phoneCallDialog.setCancelable(true);
        phoneCallDialog.setCanceledOnTouchOutside(true); // 单击外部后dialog消失
        phoneCallDialog.show();
    }

}
