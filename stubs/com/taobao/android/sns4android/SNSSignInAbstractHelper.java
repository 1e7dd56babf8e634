// Stand-in for the SNS sign-in SDK's base of the per-platform sign-in helpers: holds the listener the caller sets.
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class SNSSignInAbstractHelper {
    protected SNSSignInListener snsSignInListener;

    public void setSnsSignInListener(SNSSignInListener listener) {
        snsSignInListener = listener;
    }

    public void setBindMode(boolean bindMode) {
    }

    public abstract void signIn(Activity activity);

    public abstract void signIn(Fragment fragment);

    public abstract void signOut(Activity activity);

    public abstract void signOut(Fragment fragment);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
