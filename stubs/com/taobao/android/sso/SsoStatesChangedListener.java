// Stand-in for the SSO SDK's SsoStatesChangedListener: told when the shared accounts change.
package com.taobao.android.sso;

public interface SsoStatesChangedListener {
    void onSsoStatesChanged();
}
