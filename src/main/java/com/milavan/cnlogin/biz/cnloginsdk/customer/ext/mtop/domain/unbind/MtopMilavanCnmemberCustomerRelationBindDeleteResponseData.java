/*
 * Adds nothing to BaseMtopResponseData; OauthUnbindOuterResult is a type variable of this class.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.unbind;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

@SuppressWarnings("rawtypes")
public class MtopMilavanCnmemberCustomerRelationBindDeleteResponseData<OauthUnbindOuterResult> extends BaseMtopResponseData {
}
