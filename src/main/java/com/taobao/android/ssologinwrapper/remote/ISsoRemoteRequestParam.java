package com.taobao.android.ssologinwrapper.remote;

/** What the host app hands SsoLoginWrapper for its MTOP calls: device ids and the channel id. */
public interface ISsoRemoteRequestParam {
    String getUmidToken();

    String getApdid();

    String getTtid();
}
