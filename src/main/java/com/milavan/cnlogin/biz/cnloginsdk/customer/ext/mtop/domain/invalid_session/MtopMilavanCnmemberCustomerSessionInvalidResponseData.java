/*
 * Response data of the session-invalid call; it adds nothing to the four base fields.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session;

import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;

public class MtopMilavanCnmemberCustomerSessionInvalidResponseData extends BaseMtopResponseData {

}
