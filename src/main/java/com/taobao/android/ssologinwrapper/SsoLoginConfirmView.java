/*
 * Builds a vertical layout in code: a title, a text view for the nick that setUserInfo fills, and
 * three buttons. Every button's click goes to the single listener set through
 * setSsoLoginConfirmListener, and the button's id picks which callback runs.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.station.netcom.R;
import com.taobao.android.sso.UserInfo;

/** Shows the shared account's nick with buttons to log in with it, change account or cancel. */
public class SsoLoginConfirmView extends LinearLayout {
    private final TextView nickView;
    private SsoLoginConfirmListener listener;

    public SsoLoginConfirmView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.sso_login_confirm_title);
        addView(title);
        nickView = new TextView(context);
        nickView.setId(R.id.sso_login_nick);
        addView(nickView);
        addButton(R.id.sso_login_confirm, R.string.sso_login_confirm);
        addButton(R.id.sso_login_change_account, R.string.sso_login_change_account);
        addButton(R.id.sso_login_cancel, R.string.sso_login_cancel);
    }

    private void addButton(final int id, int text) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (listener == null) {
                    return;
                }
                // The id captured at creation picks the callback; any id other than confirm or
                // change account, which here means the cancel button, ends in onCanceled.
                if (id == R.id.sso_login_confirm) {
                    listener.onFinished();
                } else if (id == R.id.sso_login_change_account) {
                    listener.onChangeAccountLogin();
                } else {
                    listener.onCanceled();
                }
            }
        });
        addView(button);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null UserInfo clears the nick text instead of throwing.
        nickView.setText(userInfo == null ? null : userInfo.mNick);
    }

    public void setSsoLoginConfirmListener(SsoLoginConfirmListener listener) {
        this.listener = listener;
    }
}
