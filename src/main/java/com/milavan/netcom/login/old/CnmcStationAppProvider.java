/*
 * Fixes the tenant site once, in the constructor. All other app information comes from
 * DefaultTaobaoAppProvider.
 */
package com.milavan.netcom.login.old;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

/**
 * 本应用接入老登录SDK的应用信息，绑定一个租户站点。
 */
public class CnmcStationAppProvider extends DefaultTaobaoAppProvider {

    public CnmcStationAppProvider(int site) {
        setSite(site);
    }
}
