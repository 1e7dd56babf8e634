/*
 * Names the cnmember avatar ststoken payload type; it declares nothing beyond
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberAvatarStstokenResponseData extends BaseMtopResponseData {

}
