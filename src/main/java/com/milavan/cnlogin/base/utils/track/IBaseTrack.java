/*
 * Contract for a trackable page, supplying the name used in tracking events.
 */
package com.milavan.cnlogin.base.utils.track;

public interface IBaseTrack {

    /**
     * 获取页面名称
     *
     * @return 页面名称
     */
    String getPageName();
}
