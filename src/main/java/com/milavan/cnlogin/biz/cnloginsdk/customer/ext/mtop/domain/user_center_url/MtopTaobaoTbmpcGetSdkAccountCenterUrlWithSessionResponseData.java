/*
 * Response data of the account-center URL call; it adds nothing to the four base fields.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.user_center_url;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopTaobaoTbmpcGetSdkAccountCenterUrlWithSessionResponseData extends BaseMtopResponseData {

}
