/*
 * Bind create reply payload; it adds no members, so all its content comes from
 * BaseMtopResponseData.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.bind;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberCustomerRelationBindCreateResponseData<OauthBindOuterResult> extends BaseMtopResponseData {

}
