/*
 * Page names and analytics position strings, built by joining segments with SPM_URL_SEPARATOR. As
 * interface fields they are implicitly public static final. Because every part is a literal, each
 * string is a compile-time constant.
 */
package com.milavan.commonlibrary.etc;

public interface UTConstant {
    String SPM_URL_APP = "a312p";
    String SPM_URL_SEPARATOR = ".";

    String PARAM_SPM_CNT = "spm-cnt";
    String PARAM_SPM_URL = "spm-url";

    String Page_CNStation_Send_Record = "Page_CNStationsendRecord";
    String Page_CNStation_Send_Record_spm = SPM_URL_APP + SPM_URL_SEPARATOR + "7909513";
    String URL_CNStation_Send_Record_List_Select = Page_CNStation_Send_Record_spm + SPM_URL_SEPARATOR + "1" + SPM_URL_SEPARATOR + "1";

    String Page_CNStation_Send = "Page_CNSenderAddSenderInfo";
    /**
     * The URL_CNStation_Send_* strings below all extend this prefix with two more dot-separated
     * segments, such as "3.1" for the sender address book.
     */
    String Page_CNStation_Send_spm = SPM_URL_APP + SPM_URL_SEPARATOR + "7909617";
    String URL_CNStation_Send_Select_station = Page_CNStation_Send_spm + SPM_URL_SEPARATOR + "2" + SPM_URL_SEPARATOR + "1";
    String URL_CNStation_Send_Select_Goods_Type = Page_CNStation_Send_spm + SPM_URL_SEPARATOR + "3" + SPM_URL_SEPARATOR + "3";
    String URL_CNStation_Send_Sender_address_book = Page_CNStation_Send_spm + SPM_URL_SEPARATOR + "3" + SPM_URL_SEPARATOR + "1";
    String URL_CNStation_Send_Receiver_address_book = Page_CNStation_Send_spm + SPM_URL_SEPARATOR + "3" + SPM_URL_SEPARATOR + "2";
    String URL_CNStation_Send_Confirm_Send = Page_CNStation_Send_spm + SPM_URL_SEPARATOR + "4" + SPM_URL_SEPARATOR + "1";

    String Page_CNBase_Weex_Container = "Page_CNBaseWeexContainerActivity";
    String Page_CNBase_Weex_Container_spm = SPM_URL_APP + SPM_URL_SEPARATOR + "8096568";

    String Page_CNBase_Weex_Page = "Page_CNBaseWXPageActivity";
    String Page_CNBase_Weex_Page_spm = SPM_URL_APP + SPM_URL_SEPARATOR + "8096578";
}
