// Stand-in for the Agoo push SDK: the base of the app's service that receives pushed messages.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * An intent carrying extra "command" = "registration", "unregistered" or "error" goes to
 * onRegistered / onUnregistered (extra "registration_id") or onError (extra "error"); any other
 * intent is a message (extras "id" and "body") and goes to onMessage.
 */
public abstract class TaobaoBaseIntentService extends IntentService {

    private static final String COMMAND = "command";

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra(COMMAND);
        if ("registration".equals(command)) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(this, intent.getStringExtra("registration_id"));
        } else if ("error".equals(command)) {
            onError(this, intent.getStringExtra("error"));
        } else {
            onMessage(this, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
