/*
 * Payload for the check bind reply; it declares nothing itself, so all of its content comes from
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.check;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public  class MtopMilavanCbossCnmemberPrivacyCheckBindResponseData extends BaseMtopResponseData {

}
