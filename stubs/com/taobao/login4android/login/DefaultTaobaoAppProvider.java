// Stand-in for the Havana login SDK's default app provider.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class DefaultTaobaoAppProvider extends DataProvider {
}
