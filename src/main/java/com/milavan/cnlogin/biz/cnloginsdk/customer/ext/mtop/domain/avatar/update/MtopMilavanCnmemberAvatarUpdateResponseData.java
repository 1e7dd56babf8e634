/*
 * Names the cnmember avatar update payload type; it adds nothing beyond BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberAvatarUpdateResponseData extends BaseMtopResponseData {

}
