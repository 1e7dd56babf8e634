/*
 * The domain country values that VariableProvider stores and returns.
 */
package com.milavan.cnlogin.base.biz.entity;

public enum CNDomainCountry {
    /**
     * 中国
     */
    China,
    /**
     * 中国的海外
     */
    China_Overseas,

    Russia,

    Germany,

    Singapore

}
