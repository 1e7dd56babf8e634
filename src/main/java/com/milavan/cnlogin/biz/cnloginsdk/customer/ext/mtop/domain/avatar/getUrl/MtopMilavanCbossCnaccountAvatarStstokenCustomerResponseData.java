/*
 * Names the payload type for the customer avatar ststoken reply; it adds no members beyond
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCbossCnaccountAvatarStstokenCustomerResponseData extends BaseMtopResponseData {

}
