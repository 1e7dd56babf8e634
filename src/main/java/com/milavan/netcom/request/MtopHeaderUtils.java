/*
 * Turns LoginManager's session, account and employee values into MTOP headers. getHeader returns a
 * fresh map for each request, while setHeader writes the same values into MtopSetting's INNER
 * header params. getRequestId produces a random request id.
 */
package com.milavan.netcom.request;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.netcom.login.LoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import mtopsdk.mtop.intf.MtopSetting;

public class MtopHeaderUtils {

    public static String MILAVAN_SID = "milaVanSessionId";
    public static String MILAVAN_ACCOUNTID = "milaVanAccountId";
    public static String MILAVAN_EMPLOYEEID = "milaVanEmployeeId";
    public static String MILAVAN_REQUEST_ID = "requestId";

    /** 调试页（MtopHeaderSettingActivity）添加的请求头，随每个请求发出 */
    public static final Map<String, String> mockAddHeader = new HashMap<>();


    /**
     * A header is added only when its value is present: a non-empty session id, or an account or
     * employee id that is non-null and non-zero. mockAddHeader is merged last, so its entries
     * override login headers with the same name. requestId is not used. An exception stops the
     * filling, and the headers gathered so far are returned.
     */
    public static Map<String, String> getHeader(Context context, String requestId) {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getCnSid())) {
                headers.put(MILAVAN_SID, LoginManager.getInstance().getCnSid());
            }
            // 账户id
            if (LoginManager.getInstance().getCnAccountId() != null && LoginManager.getInstance().getCnAccountId() != 0) {
                headers.put(MILAVAN_ACCOUNTID, LoginManager.getInstance().getCnAccountId().toString());
            }


            // 员工Id
            if (LoginManager.getInstance().getCnEmployeeId() != null && LoginManager.getInstance().getCnEmployeeId() != 0) {
                headers.put(MILAVAN_EMPLOYEEID, LoginManager.getInstance().getCnEmployeeId().toString());
            }
            headers.putAll(mockAddHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headers;
    }




    /**
     * The id is a random UUID, then a number from 0 to 999, then 2 when isAutoUnlock is true and 1
     * otherwise. For example, a UUID followed by 42 and false ends in "421". Because the random
     * part has one to three digits, only the last character reliably marks the flag.
     */
    public static String getRequestId(boolean isAutoUnlock) {
        String reqUUID = UUID.randomUUID().toString() + new Random().nextInt(1000);
        return reqUUID + (isAutoUnlock ? 2 : 1);
    }


    /**
     * Uses the same presence checks as getHeader, but writes into global MtopSetting params
     * instead of a map. mockAddHeader is not applied here, and nothing is removed when a value is
     * absent.
     */
    public static void setHeader() {
        try {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getCnSid())) {
                MtopSetting.setParam("INNER", "HEADER", MILAVAN_SID, LoginManager.getInstance().getCnSid());
            }

            if (LoginManager.getInstance().getCnAccountId() != null && LoginManager.getInstance().getCnAccountId() != 0) {
                MtopSetting.setParam("INNER", "HEADER", MILAVAN_ACCOUNTID, LoginManager.getInstance().getCnAccountId().toString());
            }

            if (LoginManager.getInstance().getCnEmployeeId() != null && LoginManager.getInstance().getCnEmployeeId() != 0) {
                MtopSetting.setParam("INNER", "HEADER", MILAVAN_EMPLOYEEID, LoginManager.getInstance().getCnEmployeeId().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
