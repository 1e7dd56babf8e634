/*
 * Names the customer avatar update payload type; it adds no members of its own beyond
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCbossCnaccountAvatarUpdateCustomerResponseData extends BaseMtopResponseData {

}
