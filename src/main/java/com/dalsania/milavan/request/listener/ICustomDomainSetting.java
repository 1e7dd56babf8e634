/*
 * Callback that lets a caller change the domain of the MtopBusiness before it is sent.
 */
package com.dalsania.milavan.request.listener;

import com.taobao.tao.remotebusiness.MtopBusiness;

public interface ICustomDomainSetting {

    void setCustomDomain(MtopBusiness mtopBusiness, String apiName);
}
