package com.milavan.cnlogin.biz.cnloginsdk.customer.x;

/**
 * Marks a cnmember service that CnMemberServices hands out.
 */
public interface CnMemberBaseService {
}
