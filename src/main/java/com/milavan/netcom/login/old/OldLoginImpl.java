/*
 * Configures the login SDK when init is called. The stage given at construction selects the server
 * environment. The config carries the app context, TTID, version and a station app provider bound
 * to one fixed tenant. After CnmcConfig.init, the two custom fragments are registered as the fully
 * customized login screens, with registration turned off.
 */
package com.milavan.netcom.login.old;

import android.app.Application;
import android.content.Context;

import com.milavan.cnlogin.mix.OldLoginApi;
import com.milavan.cnloginsdk.customer.sdk.config.CnmcConfig;
import com.milavan.cnloginsdk.customer.sdk.config.CnmcConfigInfo;
import com.milavan.cnloginsdk.customer.sdk.enums.CnmTenantEnum;
import com.milavan.cnloginsdk.customer.sdk.enums.CnmcEnvEnum;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.core.ContextUtil;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.SharedPreUtils;

public class OldLoginImpl extends OldLoginApi {

    /**
     * Read only by init, to choose the environment.
     */
    private Stage stage;

    public OldLoginImpl(Context context, Stage stage) {
        super(context);
        this.stage = stage;
    }

    @Override
    public void init(Application application) {
        // TEST maps to DEV and PRE to PRE. Any other value, including a null stage, falls back to
        // ONLINE.
        CnmcEnvEnum envEnum = CnmcEnvEnum.ONLINE;
        if (Stage.TEST == stage) {
            envEnum = CnmcEnvEnum.DEV;
        } else if (Stage.PRE == stage) {
            envEnum = CnmcEnvEnum.PRE;
        } else {
            envEnum = CnmcEnvEnum.ONLINE;
        }
        String ttid = AppUtils.getTTID(application);
        CnmcConfigInfo cnmcConfigInfo = new CnmcConfigInfo();
        cnmcConfigInfo.setContext(application);
        cnmcConfigInfo.setEnvEnum(envEnum);
        cnmcConfigInfo.setTtid(ttid);
        cnmcConfigInfo.setProductVersion(com.milavan.netcom.utils.AppUtils.getAppVerName(application));

        // The same tenant id serves as both the provider's constructor argument and its site, and
        // the tenant name becomes the network instance id.
        CnmcStationAppProvider cnmcStationAppProvider = new CnmcStationAppProvider(CnmTenantEnum.MILAVAN_B.getTenantId());
        cnmcStationAppProvider.setContext(application);
        cnmcStationAppProvider.setSite(CnmTenantEnum.MILAVAN_B.getTenantId());
        cnmcConfigInfo.setAppProvider(cnmcStationAppProvider);
        cnmcConfigInfo.setTenant(CnmTenantEnum.MILAVAN_B);
        cnmcConfigInfo.setCnMtopInstantId(CnmTenantEnum.MILAVAN_B.getTenantName());
        CnmcConfig.init(cnmcConfigInfo);

        //外观定制
        CNLoginApprearanceExtensions cnLoginApprearanceExtensions = new CNLoginApprearanceExtensions();
        cnLoginApprearanceExtensions.setFullyCustomizeLoginFragment(LoginAccountPwdFragment.class);
        cnLoginApprearanceExtensions.setFullyCustomizeMobileLoginFragment(LoginMobileCodeFragment.class);
        cnLoginApprearanceExtensions.setNeedRegister(false);
        CnmcConfig.configLoginApprearanceExtensions(cnLoginApprearanceExtensions);
    }

    /**
     * 同意隐私协议之前不拉起登录（如启动时灰度配置切到本SDK），同意后启动页会再登录。
     */
    @Override
    public void login() {
        if (SharedPreUtils.getInstance(ContextUtil.getContext()).getBooleanStorage(SharedPreUtils.HAS_AUTHORIZE_ALERT, false)) {
            super.login();
        }
    }
}
