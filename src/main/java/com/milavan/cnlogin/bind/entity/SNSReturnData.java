/*
 * Plain holder for an SNS account's open id, first and last names, head image URL, email and SNS
 * type.
 */
package com.milavan.cnlogin.bind.entity;

public class SNSReturnData {

    public String openId;

    public String lastName;

    public String firstName;

    public String headUrl;

    public String email;

    public String snsType;
}
