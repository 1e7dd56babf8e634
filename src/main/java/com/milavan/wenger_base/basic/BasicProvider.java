/*
 * Source of the identity values that WBasic exposes, supplied by the host application.
 */
package com.milavan.wenger_base.basic;

/**
 * <pre>
 *     desc   : 由业务方提供的唯一编码词暨UniqueId、ProductCode、UniqueSecret
 * </pre>
 */

public interface BasicProvider {
    public String getUniqueId();
    public String getProductCode();
    public String getUniqueSecret();
}
