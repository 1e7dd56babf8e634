/*
 * Fully qualified class names of the module initializers, which LoginInitBase loads by reflection.
 */
package com.milavan.cnlogin.base.init;

public class InitConstant {

    /**
     * Each string must match a real class name. A mismatch is only logged as not found, and that
     * module is skipped.
     */
    public static final String MODULE_INIT_EXT =
            "com.milavan.cnlogin.ext.LoginInitExt";

    public static final String MODULE_INIT_BIZ_COMMON =
            "com.milavan.cnlogin.session.LoginInitBizCommon";

    public static final String MODULE_INIT_BIND =
            "com.milavan.cnlogin.bind.BindInitExt";

    public static final String MODULE_INIT_BIZ =
            "com.milavan.cnlogin.biz.common.BizInitExt";
}
