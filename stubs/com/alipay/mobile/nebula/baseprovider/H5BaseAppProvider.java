// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: the base app provider that apps extend.
package com.alipay.mobile.nebula.baseprovider;

import com.alipay.mobile.nebula.provider.H5AppProvider;

public abstract class H5BaseAppProvider implements H5AppProvider {
}
