/*
 * Key names looked up in a session's ext map; UNIT_ROUTE_ENABLE is read by CnmUnitManager, where
 * only a case-insensitive "true" string turns routing on.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.constants;

public class CnmSessionExtKeyConstants {
    /** 员工数量 */
    public static final String EMPLOYEE_COUNT = "employeeCount";

    /** 列表排除关联员工 */
    public static final String DIS_CHOOSE_EMP = "disableChooseEmployees";

    /** 会话失效降级开关 */
    public static final String SESSION_ID_EXPIRED_KEY = "sessionIdExpired";

    /** 会话校验降级开关 */
    public static final String DOWNGRADE_CHECK_SESSION_EXPIRED = "downgradeCheckSessionExpired";

    /** 单元化路由开关，true则开启，否则不开启 */
    public  static final String UNIT_ROUTE_ENABLE = "unitRouteEnable";
}
